document.getElementById('account-real').click();
