(function () {
    var uuid = 'D' + Date.now() + Math.floor(Math.random() * 1000);
    var req = JSON.stringify([{data: [{amount: stavkaSum, duration: duration * 60, dir: direction, pair: binpara, source: 'platform', timestamp: Date.now()}], data_type: 'deal_open', event_name: 'deals:' + (real ? 'real' : 'demo') + ':opening', uuid: uuid, timestamp: Date.now(), type: 'request'}]);
    var ds = window.dealSocket;
    function send() {
        ds.send(req);
        android.getStafkaGOWaitFlag();
    }
    if (!ds || ds.readyState > 1) {
        ds = window.dealSocket = new WebSocket((location.protocol === 'https:' ? 'wss://' : 'ws://') + location.host + '/ds');
        ds.onopen = send;
    } else if (ds.readyState === 0) {
        ds.addEventListener('open', send);
    } else {
        send();
    }
    ds.onmessage = function (e) {
        var answers = JSON.parse(e.data);
        for (var i = 0; i < answers.length; i++) {
            if (answers[i].uuid === uuid && answers[i].type === 'response') {
                android.getStavkaGO();
            }
        }
    };
})();
