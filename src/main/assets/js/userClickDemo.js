document.getElementById('account-demo').click();
