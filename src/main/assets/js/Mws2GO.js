if (window.dealSocket && window.dealSocket.readyState < 2) {
    window.dealSocket.close();
}
