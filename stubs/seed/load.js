// Stand-in for the reference data of the app's production Parse backend: loads every seed/*.json into the local parse-server through its REST API with the master key (run by start.sh).
//
// Seed file format (one file per class):
//   { "//": "what it stands in for", "className": "LevelTable", "readOnly": true, "rows": [ {...}, ... ] }
// Row values are Parse REST JSON ({"__type": "GeoPoint", ...} etc.), plus one extra form:
//   {"__seedImage": "name.png", "color": "#RRGGBB"}  -> a small generated PNG uploaded as a ParseFile.
// A row may give its "objectId" (objects the app looks up by a fixed id, e.g. the official
// account): parse-server's allowCustomObjectId is off, so the row is created without it and the
// new row's id is then changed in the database (MENU_DATABASE_URI, set by start.sh).
// Every row gets ACL public read. With readOnly (default true) the class then becomes read-only
// for clients (find/get/count only; writes need the master key).
// A class that already has rows is left alone, so running this twice does not duplicate rows.
// Env: MENU_PARSE_URL (default http://127.0.0.1:1337/parse), MENU_DATABASE_URI (rows with an objectId).
'use strict';

const fs = require('fs');
const path = require('path');
const zlib = require('zlib');

const PARSE_URL = (process.env.MENU_PARSE_URL || 'http://127.0.0.1:1337/parse').replace(/\/+$/, '');
const MOUNT = new URL(PARSE_URL).pathname; // "/parse"
const HEADERS = {
  'X-Parse-Application-Id': 'menu-local',
  'X-Parse-Master-Key': 'menu-local-master',
};

async function rest(method, urlPath, body, extraHeaders = {}) {
  const isBytes = Buffer.isBuffer(body);
  const res = await fetch(PARSE_URL + urlPath, {
    method,
    headers: Object.assign({}, HEADERS, isBytes ? {} : { 'Content-Type': 'application/json' }, extraHeaders),
    body: body === undefined ? undefined : isBytes ? body : JSON.stringify(body),
  });
  const text = await res.text();
  let json;
  try {
    json = JSON.parse(text);
  } catch (e) {
    json = { raw: text };
  }
  if (!res.ok) {
    throw new Error(`${method} ${urlPath} -> ${res.status} ${text}`);
  }
  return json;
}

// ---- a minimal PNG encoder (solid colour with a lighter diagonal band) -----------------------
const CRC_TABLE = (() => {
  const table = new Uint32Array(256);
  for (let n = 0; n < 256; n++) {
    let c = n;
    for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
    table[n] = c >>> 0;
  }
  return table;
})();

function crc32(buf) {
  let c = 0xffffffff;
  for (const b of buf) c = CRC_TABLE[(c ^ b) & 0xff] ^ (c >>> 8);
  return (c ^ 0xffffffff) >>> 0;
}

function chunk(type, data) {
  const len = Buffer.alloc(4);
  len.writeUInt32BE(data.length);
  const td = Buffer.concat([Buffer.from(type, 'ascii'), data]);
  const crc = Buffer.alloc(4);
  crc.writeUInt32BE(crc32(td));
  return Buffer.concat([len, td, crc]);
}

function colorFor(name, given) {
  if (typeof given === 'string' && /^#[0-9a-fA-F]{6}$/.test(given)) {
    return [1, 3, 5].map(i => parseInt(given.slice(i, i + 2), 16));
  }
  const h = crc32(Buffer.from(name));
  return [(h >>> 16) & 0xff, (h >>> 8) & 0xff, h & 0xff].map(v => 64 + (v % 160));
}

function makePng(name, color, size = 96) {
  const [r, g, b] = colorFor(name, color);
  const rows = [];
  for (let y = 0; y < size; y++) {
    const row = Buffer.alloc(1 + size * 3);
    for (let x = 0; x < size; x++) {
      const band = Math.abs(x - y) < size / 8;
      row[1 + x * 3] = band ? Math.min(255, r + 60) : r;
      row[2 + x * 3] = band ? Math.min(255, g + 60) : g;
      row[3 + x * 3] = band ? Math.min(255, b + 60) : b;
    }
    rows.push(row);
  }
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(size, 0);
  ihdr.writeUInt32BE(size, 4);
  ihdr[8] = 8; // bit depth
  ihdr[9] = 2; // RGB
  return Buffer.concat([
    Buffer.from([0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a]),
    chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(rows))),
    chunk('IEND', Buffer.alloc(0)),
  ]);
}

async function resolveValue(value) {
  if (Array.isArray(value)) return Promise.all(value.map(resolveValue));
  if (value && typeof value === 'object') {
    if (typeof value.__seedImage === 'string') {
      const name = value.__seedImage;
      const file = await rest('POST', `/files/${encodeURIComponent(name)}`, makePng(name, value.color), {
        'Content-Type': 'image/png',
      });
      return { __type: 'File', name: file.name, url: file.url };
    }
    const out = {};
    for (const [k, v] of Object.entries(value)) out[k] = await resolveValue(v);
    return out;
  }
  return value;
}

// Gives a just-created row the objectId the app expects (a new user's sign-up session goes too).
async function setObjectId(className, fromId, toId) {
  const { Client } = require('pg');
  const db = new Client({ connectionString: process.env.MENU_DATABASE_URI });
  await db.connect();
  try {
    // A new user's ACL names its own id (write access): that goes along.
    await db.query(
      `UPDATE "${className}" SET "objectId" = $1, "_rperm" = array_replace("_rperm", $2, $1), "_wperm" = array_replace("_wperm", $2, $1) WHERE "objectId" = $2`,
      [toId, fromId]
    );
    if (className === '_User') await db.query('DELETE FROM "_Session" WHERE "user" = $1', [fromId]);
  } finally {
    await db.end();
  }
}

async function loadFile(file) {
  const seed = JSON.parse(fs.readFileSync(file, 'utf8'));
  const { className, rows } = seed;
  if (!className || !Array.isArray(rows)) throw new Error(`${file}: needs "className" and "rows"`);
  const existing = await rest('GET', `/classes/${className}?limit=0&count=1`);
  if (existing.count > 0) {
    return `${className}: already has ${existing.count} rows, left as is`;
  }
  const objects = [];
  for (const row of rows) {
    const obj = await resolveValue(row);
    obj.ACL = obj.ACL || { '*': { read: true } };
    objects.push(obj);
  }
  const fixedIds = objects.map(obj => {
    const id = obj.objectId;
    delete obj.objectId;
    return id;
  });
  for (let i = 0; i < objects.length; i += 50) {
    const requests = objects.slice(i, i + 50).map(body => ({ method: 'POST', path: `${MOUNT}/classes/${className}`, body }));
    const results = await rest('POST', '/batch', { requests });
    const failed = results.filter(r => r.error);
    if (failed.length) throw new Error(`${className}: ${JSON.stringify(failed[0].error)}`);
    for (let j = 0; j < results.length; j++) {
      if (fixedIds[i + j]) await setObjectId(className, results[j].success.objectId, fixedIds[i + j]);
    }
  }
  if (seed.readOnly !== false) {
    await rest('PUT', `/schemas/${className}`, {
      className,
      classLevelPermissions: {
        find: { '*': true },
        count: { '*': true },
        get: { '*': true },
        create: {},
        update: {},
        delete: {},
        addField: {},
        protectedFields: { '*': [] },
      },
    });
  }
  return `${className}: ${objects.length} rows${seed.readOnly !== false ? ' (read-only for clients)' : ''}`;
}

async function main() {
  const dir = __dirname;
  const files = fs.readdirSync(dir).filter(f => f.endsWith('.json')).sort();
  for (const f of files) {
    console.log(`[menu-backend] seed ${await loadFile(path.join(dir, f))}`);
  }
}

main().catch(err => {
  console.error(`[menu-backend] seed failed: ${err.message}`);
  process.exit(1);
});
