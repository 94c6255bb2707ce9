(function () {
    var control = document.getElementById('account-switch');
    if (control) {
        control.style.visibility = 'hidden';
    }
})();
