android.getAffilateId(document.getElementById('affiliate-id').textContent.trim());
