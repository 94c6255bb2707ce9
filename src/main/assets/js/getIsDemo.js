android.getIsDemo(document.getElementById('account-demo').classList.contains('active'));
