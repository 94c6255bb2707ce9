(function () {
    var parts = document.querySelectorAll('#platform-header, #platform-sidebar');
    for (var i = 0; i < parts.length; i++) {
        parts[i].style.display = 'none';
    }
})();
