// Stand-in for the app's production Parse backend: runs parse-server 7.5 on the local PostgreSQL/PostGIS cluster, on 127.0.0.1 only.
//
// Started by ../start.sh, which sets the environment:
//   MENU_DATABASE_URI   postgres://postgres@127.0.0.1:<port>/menu   (required)
//   MENU_PARSE_PORT     default 1337  -> http://127.0.0.1:1337/parse/
//   MENU_SOCKET_PORT    default 3000  (voucher socket server; cloud code posts to its /emit)
//   MENU_BACKEND_STATE  default /tmp/menu-backend (mail outbox, logs)
// Keys: appId menu-local, clientKey menu-local-client, masterKey menu-local-master.
'use strict';

const path = require('path');
const http = require('http');
const express = require('express');
const { ParseServer } = require('parse-server');
const { MenuPostgresAdapter } = require('./postgres-adapter');

const STUBS = path.resolve(__dirname, '..');
const port = Number(process.env.MENU_PARSE_PORT || 1337);
const host = '127.0.0.1';
const databaseURI = process.env.MENU_DATABASE_URI;
const stateDir = process.env.MENU_BACKEND_STATE || '/tmp/menu-backend';
if (!databaseURI) {
  console.error('MENU_DATABASE_URI is not set (start the backend with stubs/start.sh)');
  process.exit(2);
}

const serverURL = `http://${host}:${port}/parse`;

const config = {
  appId: 'menu-local',
  appName: 'MENU (local)',
  clientKey: 'menu-local-client',
  masterKey: 'menu-local-master',
  masterKeyIps: ['127.0.0.1', '::1'],
  // parse-server's PostgreSQL adapter, answering queries on never-written fields like MongoDB did.
  databaseAdapter: new MenuPostgresAdapter({ uri: databaseURI }),
  cloud: path.join(STUBS, 'cloud', 'main.js'),
  serverURL,
  publicServerURL: serverURL,
  mountPath: '/parse',
  directAccess: true,
  // The app saves new classes (Report, surveys...) from the client: allowed, as on the old hosted Parse.
  allowClientClassCreation: true,
  // Other users' profiles are read by the app (follow lists, deep links): users stay public-readable.
  enforcePrivateUsers: false,
  encodeParseObjectInCloudFunction: true,
  // Facebook sign-in goes through the local stand-in adapter (no call to Facebook).
  auth: {
    facebook: { module: path.join(STUBS, 'auth', 'facebook.js') },
  },
  // Sign-up sends a verification mail (to the outbox folder); logging in with an unverified
  // e-mail fails with "User email is not verified." (the text SignInActivity matches). A fresh
  // sign-up still gets its session, so the new user can finish setting up the profile.
  verifyUserEmails: true,
  preventLoginWithUnverifiedEmail: request => Boolean(request.object && request.object.createdAt),
  emailAdapter: {
    module: path.join(STUBS, 'server', 'mail-outbox.js'),
    options: { outbox: path.join(stateDir, 'mail') },
  },
  filesAdapter: {
    module: path.join(STUBS, 'server', 'files-adapter.js'),
    options: { databaseURI },
  },
  // Old hosted Parse accepted file uploads before sign-in too.
  fileUpload: { enableForPublic: true, enableForAnonymousUser: true, enableForAuthenticatedUser: true },
  maxUploadSize: '50mb',
  logsFolder: path.join(stateDir, 'logs', 'parse'),
  logLevel: process.env.MENU_PARSE_LOG_LEVEL || 'warn',
  pages: { enableRouter: false },
};

// A File value sent without its url ({"__type": "File", "name": ...}, which REST clients may do;
// the Android SDK always sends the url) makes parse-server 7.5 throw while logging any
// before/after-save trigger of that class, and the throw ends the whole process. This fills in
// the url that parse-server would serve the file at, before parse-server reads the body.
function fillFileUrls(value, base) {
  if (Array.isArray(value)) {
    value.forEach(v => fillFileUrls(v, base));
  } else if (value && typeof value === 'object') {
    if (value.__type === 'File' && typeof value.name === 'string' && !value.url) {
      value.url = base + encodeURIComponent(value.name);
    } else {
      Object.keys(value).forEach(k => fillFileUrls(value[k], base));
    }
  }
}

const jsonBody = express.json({ type: () => true, limit: config.maxUploadSize });
function fileUrlGuard(req, res, next) {
  const skip =
    (req.method !== 'POST' && req.method !== 'PUT') ||
    req.path.startsWith('/files') ||
    req.path.startsWith('/apps') || // public pages (verify e-mail, reset password) post forms
    req.is('application/x-www-form-urlencoded');
  if (skip) return next();
  jsonBody(req, res, err => {
    if (err) {
      return res.status(400).json({ code: 107, error: 'Invalid JSON' }); // Parse.Error.INVALID_JSON
    }
    fillFileUrls(req.body, `${serverURL}/files/${config.appId}/`);
    next();
  });
}

async function main() {
  const api = new ParseServer(config);
  await api.start();
  // One UserLevelData row per user, as the app reads it: a unique index on its user refuses a second
  // row (Parse error 137), so two calls made at once can't give a user two rows.
  const schema = await api.config.databaseController.loadSchema();
  if (!(await schema.hasClass('UserLevelData'))) {
    await schema.addClassIfNotExists('UserLevelData', { user: { type: 'Pointer', targetClass: '_User' } });
  }
  await config.databaseAdapter.ensureUniqueness('UserLevelData', null, ['user']);
  const app = express();
  app.use('/parse', fileUrlGuard, api.app);
  // The table-booking server that ShopReserveActivity asks (its stand-in, reading this database).
  app.use('/booking', require('./booking-server').router());
  const server = http.createServer(app);
  server.listen(port, host, () => {
    console.log(`parse-server ready at ${serverURL}/`);
  });
  const stop = () => server.close(() => process.exit(0));
  process.on('SIGTERM', stop);
  process.on('SIGINT', stop);
}

main().catch(err => {
  console.error('parse-server failed to start:', err);
  process.exit(1);
});
