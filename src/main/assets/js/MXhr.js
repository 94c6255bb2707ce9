(function () {
    function ask() {
        var xhr = new XMLHttpRequest();
        xhr.open('GET', '/api/state', true);
        xhr.onload = function () {
            if (xhr.status !== 200) {
                xhr.onerror();
                return;
            }
            var state = JSON.parse(xhr.responseText);
            if (window.xhrFailed) {
                window.xhrFailed = false;
                android.closeDialogConnection();
            }
            var pick = {pair: binpara, payout: 0};
            for (var i = 0; i < state.pairs.length; i++) {
                var p = state.pairs[i];
                if (flagPara ? p.payout > pick.payout : p.pair === binpara) {
                    pick = p;
                }
            }
            android.getXhr(pick.pair, String(real ? state.balance.real : state.balance.demo), String(pick.payout));
        };
        xhr.onerror = function () {
            if (!window.xhrFailed) {
                window.xhrFailed = true;
                android.showDialogConnection();
            }
            setTimeout(ask, 3000);
        };
        xhr.send();
    }
    ask();
})();
