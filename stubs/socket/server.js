// Stand-in for the app's production voucher socket server (ws.menutaiwan.com / wsdev.menutaiwan.com): a socket.io 4 server on 127.0.0.1 that pushes VOUCHER_EXCHANGE events to a user's sockets.
//
// Clients (the app's SocketServiceImpl: io.socket:socket.io-client 2.x, websocket transport)
// connect with the query `userId=<Parse _User objectId>`; a connection without userId is
// dropped. The server keeps userId -> sockets and never expects events from clients.
//
// Loopback HTTP endpoints on the same port (for cloud code, e.g. the voucher functions):
//   POST /emit   body JSON {"userId": "<objectId>", "code": <int>, "voucherId": <int>}
//                -> emits "VOUCHER_EXCHANGE" {code, userId, voucherId} to every socket of userId
//                -> 200 {"delivered": <number of sockets reached>}; 400 on a bad body.
//                code values (app's VoucherExchangeEventCode): 0 Success, -1 ErrorConfirmCode,
//                -2 InvalidVoucher, -3 NoVoucherOwner, -4 VoucherNotExists, -5 ExceedVoucherCount,
//                -6 ExpiredVoucher, -7 ExchangedAlready, -8 WrongShopOwner.
//   GET  /health -> 200 {"status": "ok", "users": <connected user count>, "sockets": <count>}
//   GET  /users/<userId> -> 200 {"userId", "sockets": <count>}  (lets a test wait for the app to connect)
// From cloud code:  await fetch(`http://127.0.0.1:${process.env.MENU_SOCKET_PORT || 3000}/emit`,
//   { method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify({userId, code, voucherId}) })
//
// Port: MENU_SOCKET_PORT (default 3000). Binds 127.0.0.1 only.
'use strict';

const http = require('http');
const { Server } = require('socket.io');

const EVENT = 'VOUCHER_EXCHANGE';
const port = Number(process.env.MENU_SOCKET_PORT || 3000);
const host = '127.0.0.1';

const socketsByUser = new Map(); // userId -> Set<Socket>

function sendJson(res, status, body) {
  const text = JSON.stringify(body);
  res.writeHead(status, { 'Content-Type': 'application/json', 'Content-Length': Buffer.byteLength(text) });
  res.end(text);
}

function readBody(req, limit = 64 * 1024) {
  return new Promise((resolve, reject) => {
    let size = 0;
    const chunks = [];
    req.on('data', chunk => {
      size += chunk.length;
      if (size > limit) {
        reject(new Error('body too large'));
        req.destroy();
        return;
      }
      chunks.push(chunk);
    });
    req.on('end', () => resolve(Buffer.concat(chunks).toString('utf8')));
    req.on('error', reject);
  });
}

function emitToUser(userId, payload) {
  const sockets = socketsByUser.get(userId);
  if (!sockets) {
    return 0;
  }
  for (const socket of sockets) {
    socket.emit(EVENT, payload);
  }
  return sockets.size;
}

async function handleHttp(req, res) {
  const url = new URL(req.url, `http://${host}:${port}`);
  if (req.method === 'GET' && url.pathname === '/health') {
    let sockets = 0;
    for (const set of socketsByUser.values()) sockets += set.size;
    return sendJson(res, 200, { status: 'ok', users: socketsByUser.size, sockets });
  }
  if (req.method === 'GET' && url.pathname.startsWith('/users/')) {
    const userId = decodeURIComponent(url.pathname.slice('/users/'.length));
    const set = socketsByUser.get(userId);
    return sendJson(res, 200, { userId, sockets: set ? set.size : 0 });
  }
  if (req.method === 'POST' && url.pathname === '/emit') {
    let body;
    try {
      body = JSON.parse(await readBody(req));
    } catch (e) {
      return sendJson(res, 400, { error: 'body must be JSON {userId, code, voucherId}' });
    }
    const { userId, code, voucherId } = body || {};
    if (typeof userId !== 'string' || !userId || !Number.isInteger(code) || !Number.isInteger(voucherId)) {
      return sendJson(res, 400, { error: 'need userId: non-empty string, code: integer, voucherId: integer' });
    }
    const delivered = emitToUser(userId, { code, userId, voucherId });
    console.log(`${EVENT} -> user ${userId}: code ${code}, voucher ${voucherId}, delivered to ${delivered} socket(s)`);
    return sendJson(res, 200, { delivered });
  }
  return sendJson(res, 404, { error: 'not found' });
}

const httpServer = http.createServer((req, res) => {
  handleHttp(req, res).catch(err => sendJson(res, 500, { error: String(err && err.message) }));
});

const io = new Server(httpServer, {
  transports: ['websocket', 'polling'],
  allowEIO3: true,
  cors: { origin: false },
});

io.on('connection', socket => {
  const raw = socket.handshake.query && socket.handshake.query.userId;
  const userId = Array.isArray(raw) ? raw[0] : raw;
  if (typeof userId !== 'string' || !userId) {
    socket.disconnect(true);
    return;
  }
  if (!socketsByUser.has(userId)) {
    socketsByUser.set(userId, new Set());
  }
  socketsByUser.get(userId).add(socket);
  console.log(`connect user ${userId} (socket ${socket.id})`);
  socket.on('disconnect', reason => {
    const set = socketsByUser.get(userId);
    if (set) {
      set.delete(socket);
      if (set.size === 0) socketsByUser.delete(userId);
    }
    console.log(`disconnect user ${userId} (socket ${socket.id}): ${reason}`);
  });
});

httpServer.listen(port, host, () => {
  console.log(`voucher socket server ready at http://${host}:${port}/ (event ${EVENT}, POST /emit)`);
});

function stop() {
  io.close(() => process.exit(0));
  setTimeout(() => process.exit(0), 3000).unref();
}
process.on('SIGTERM', stop);
process.on('SIGINT', stop);
