(function () {
    var items = document.querySelectorAll('#pairs [data-pair]');
    for (var i = 0; i < items.length; i++) {
        android.addParsInCol(items[i].getAttribute('data-pair') + ' ' + items[i].getAttribute('data-payout') + '%');
    }
    android.intallParametrsCallBack(items.length > 0);
})();
