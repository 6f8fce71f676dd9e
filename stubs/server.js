// Stand-in for the app's backend server, which can't be had; used to start and try the app locally.
const http = require('http'), fs = require('fs'), path = require('path'), crypto = require('crypto');
const { Server } = require('socket.io');

const load = () => JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const tokens = {}, methods = [];

function send(res, code, success, message, data) {
  const body = { settings: { success, message } };
  if (data !== undefined) body.data = data;
  res.writeHead(code, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify(body));
}
const missing = (b, keys) => keys.filter(k => b[k] === undefined || b[k] === null || b[k] === '');

const routes = {
  'POST /api/login': (b, db, res) => {
    const u = db.users.find(u => u.email === b.email);
    if (!u) return send(res, 200, 0, 'No account with that email');
    if (u.password !== b.password) return send(res, 200, 0, 'Wrong password');
    const token = crypto.randomBytes(16).toString('hex');
    tokens[token] = u.id;
    const { password, ...data } = u;
    send(res, 200, 1, 'Login successful', { ...data, token });
  },
  'POST /api/forgot_password': (b, db, res) => db.users.some(u => u.email === b.email)
    ? send(res, 200, 1, 'A reset link has been sent to your email')
    : send(res, 200, 0, 'No account with that email'),
  'POST /api/resolve_account': (b, db, res, req) => {
    if (!tokens[req.headers.token]) return send(res, 401, 0, 'Invalid token');
    const a = db.accounts.find(a => a.bankCode === String(b.bank_code) && a.accountNumber === String(b.account_number));
    a ? send(res, 200, 1, 'Account resolved', { accountName: a.accountName }) : send(res, 200, 0, 'Account not found');
  },
  'GET /api/banks': (b, db, res) => send(res, 200, 1, 'Banks', db.banks),
  'GET /api/currencies': (b, db, res) => send(res, 200, 1, 'Currencies', db.currencies),
  'POST /api/add_payment_method': (b, db, res) => {
    const c = db.currencies.find(c => c.id === String(b.currencyId));
    const err = !db.users.some(u => u.id === String(b.userId)) ? 'Unknown userId'
      : !c ? 'Unknown currencyId'
      : c.currencyname === 'BTC' ? (b.walletAddress ? '' : 'walletAddress is required for BTC')
      : !db.banks.some(k => k.id === String(b.bankId)) ? 'Unknown bankId'
      : !b.accountNumber ? 'accountNumber is required' : '';
    if (err) return send(res, 200, 0, err);
    const id = String(methods.length + 1);
    methods.push({ ...b, id });
    send(res, 200, 1, 'Payment method added', { id });
  },
};
const required = {
  'POST /api/login': ['email', 'password'], 'POST /api/forgot_password': ['email'],
  'POST /api/resolve_account': ['account_number', 'bank_code'], 'POST /api/add_payment_method': ['userId', 'currencyId'],
};

const server = http.createServer((req, res) => {
  let raw = '';
  req.on('data', c => raw += c);
  req.on('end', () => {
    const key = req.method + ' ' + req.url.split('?')[0], db = load();
    if (key === 'GET /public/uploads/android.json') {
      res.writeHead(200, { 'Content-Type': 'application/json' });
      return res.end(JSON.stringify(db.version));
    }
    if (!routes[key]) return send(res, 404, 0, 'Not found');
    let b = {};
    if (req.method === 'POST') {
      try { b = JSON.parse(raw); } catch (e) { return send(res, 400, 0, 'Body must be JSON'); }
      if (!b || typeof b !== 'object') return send(res, 400, 0, 'Body must be a JSON object');
      const m = missing(b, required[key] || []);
      if (m.length) return send(res, 400, 0, 'Missing field(s): ' + m.join(', '));
    }
    routes[key](b, db, res, req);
  });
});

new Server(server).on('connection', s => s.on('join', id => {
  const u = load().users.find(u => u.id === String(id));
  if (u) s.emit('userUpdate', { isSendTip: u.isSendTip });
}));

const port = process.env.PORT || 4078;
server.listen(port, '127.0.0.1', () => console.log('welrevex backend stub on http://127.0.0.1:' + port));
