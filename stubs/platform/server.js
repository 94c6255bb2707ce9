// Stand-in for the broker's web platform, which cannot be had here. It serves one page with just
// what the app's scripts in src/main/assets/js read and click (the affiliate id, the demo/real
// account control, the balances, the pairs with their payouts, a registration block, the UI parts
// that deleteDecktopUI.js hides), the state that MXhr.js asks for, and the /ds WebSocket on which
// MStavkaGO.js opens deals. A deal takes its amount from the balance and is settled after its
// duration, won or lost at random, with the payout on a win. Its affiliate id is not the app's, so
// the app's licence check stays closed against it.
// Start: npm install && PLATFORM_PORT=8090 node server.js (listens on 127.0.0.1).
'use strict';
const http = require('http');
const { WebSocketServer } = require('ws');

const port = Number(process.env.PLATFORM_PORT || 8090);
const affiliateId = '100001';
const balance = { demo: 10000, real: 0 };
let active = 'demo';
const pairs = [
    { pair: 'EURUSD', payout: 85 },
    { pair: 'GBPUSD', payout: 82 },
    { pair: 'Bitcoin', payout: 90 }
];
let nextDeal = 1;

function page() {
    const account = (name, label) =>
        `<button id="account-${name}" class="${active === name ? 'active' : ''}" onclick="pick('${name}')">${label}</button>`;
    return `<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Platform</title>
<style>.active { font-weight: bold; background: #2e7d32; color: #fff; }</style></head>
<body>
<header id="platform-header">Platform <span id="affiliate-id">${affiliateId}</span></header>
<aside id="platform-sidebar">News and tutorials</aside>
<div id="account-switch">${account('demo', 'Demo')} ${account('real', 'Real')}</div>
<p>Demo: <span id="balance-demo">${balance.demo.toFixed(2)}</span>
 Real: <span id="balance-real">${balance.real.toFixed(2)}</span></p>
<ul id="pairs">${pairs.map(p => `<li data-pair="${p.pair}" data-payout="${p.payout}">${p.pair} ${p.payout}%</li>`).join('')}</ul>
<div id="registration">Sign up <input placeholder="e-mail"></div>
<script>
function pick(name) {
    var xhr = new XMLHttpRequest();
    xhr.open('POST', '/api/account', false);
    xhr.send(name);
    document.getElementById('account-demo').className = name === 'demo' ? 'active' : '';
    document.getElementById('account-real').className = name === 'real' ? 'active' : '';
}
</script>
</body></html>`;
}

const server = http.createServer((req, res) => {
    if (req.method === 'GET' && (req.url === '/' || req.url === '/platform')) {
        res.writeHead(200, { 'Content-Type': 'text/html; charset=utf-8' });
        res.end(page());
    } else if (req.method === 'GET' && req.url === '/api/state') {
        res.writeHead(200, { 'Content-Type': 'application/json' });
        res.end(JSON.stringify({ balance, pairs }));
    } else if (req.method === 'POST' && req.url === '/api/account') {
        let body = '';
        req.on('data', chunk => { body += chunk; });
        req.on('end', () => {
            if (body in balance) active = body;
            res.writeHead(body in balance ? 204 : 400);
            res.end();
        });
    } else {
        res.writeHead(404);
        res.end();
    }
});

const deals = new WebSocketServer({ server, path: '/ds' });
deals.on('connection', socket => {
    const send = message => { if (socket.readyState === socket.OPEN) socket.send(JSON.stringify([message])); };
    socket.on('message', raw => {
        let requests;
        try { requests = JSON.parse(raw); } catch (e) { return; }
        for (const req of [].concat(requests)) {
            if (req.data_type !== 'deal_open') continue;
            const account = /^deals:real:/.test(req.event_name) ? 'real' : 'demo';
            const deal = (req.data || [])[0] || {};
            const offer = pairs.find(p => p.pair === deal.pair);
            const amount = Number(deal.amount);
            if (!offer || !(amount > 0) || amount > balance[account]) {
                send({ data_type: 'deal_open', event_name: `deals:${account}:error`, uuid: req.uuid, type: 'error',
                    data: [{ message: !offer ? 'unknown pair' : 'amount not available' }] });
                continue;
            }
            const id = nextDeal++;
            balance[account] -= amount;
            send({ data_type: 'deal_open', event_name: `deals:${account}:opened`, uuid: req.uuid, type: 'response',
                data: [{ id, amount, dir: deal.dir, pair: deal.pair, duration: deal.duration }] });
            setTimeout(() => {
                const won = Math.random() < 0.5;
                if (won) balance[account] = Math.round((balance[account] + amount * (1 + offer.payout / 100)) * 100) / 100;
                send({ data_type: 'deal_close', event_name: `deals:${account}:closed`, type: 'event',
                    data: [{ id, won, balance: balance[account] }] });
            }, Math.max(0, Number(deal.duration) || 0) * 1000);
        }
    });
});

server.listen(port, '127.0.0.1', () => console.log(`platform stand-in on http://127.0.0.1:${port}`));
