android.getBalance(document.getElementById(document.getElementById('account-demo').classList.contains('active') ? 'balance-demo' : 'balance-real').textContent.trim());
