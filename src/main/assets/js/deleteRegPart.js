(function () {
    var reg = document.getElementById('registration');
    if (reg) {
        reg.style.display = 'none';
    }
})();
