// Stand-in for the app's production Parse cloud code: small helpers shared by the feature files in cloud/ (not a feature file itself; main.js does not load lib/).
'use strict';

/* global Parse */

// Options for queries/saves that must ignore ACLs and CLPs (server-side bookkeeping).
const M = Object.freeze({ useMasterKey: true });

function fail(message, code = Parse.Error.SCRIPT_FAILED) {
  return new Parse.Error(code, message);
}

// The signed-in user of a cloud request, or a 209 error like an expired session.
function requireUser(req) {
  if (!req.user) {
    throw fail('A signed-in user is required.', Parse.Error.INVALID_SESSION_TOKEN);
  }
  return req.user;
}

function str(value, name, { required = false } = {}) {
  if (value === undefined || value === null) {
    if (required) throw fail(`Parameter "${name}" is required.`);
    return '';
  }
  if (typeof value !== 'string') throw fail(`Parameter "${name}" must be a string.`);
  if (required && !value) throw fail(`Parameter "${name}" must not be empty.`);
  return value;
}

// Always an integer, so the app's (Integer) casts hold.
function int(value) {
  const n = Math.round(Number(value));
  return Number.isFinite(n) ? n : 0;
}

function number(value) {
  const n = Number(value);
  return typeof value === 'number' || (typeof value === 'string' && value.trim() !== '') ? n : NaN;
}

// Numeric version compare: "4.11.3" vs "4.9" -> 1. Missing parts count as 0.
function compareVersions(a, b) {
  const pa = String(a || '').split('.').map(x => parseInt(x, 10) || 0);
  const pb = String(b || '').split('.').map(x => parseInt(x, 10) || 0);
  for (let i = 0; i < Math.max(pa.length, pb.length); i++) {
    const d = (pa[i] || 0) - (pb[i] || 0);
    if (d !== 0) return d > 0 ? 1 : -1;
  }
  return 0;
}

// ACL: everyone reads, only `user` writes.
function publicReadOwnerWrite(user) {
  const acl = new Parse.ACL();
  acl.setPublicReadAccess(true);
  acl.setWriteAccess(user, true);
  return acl;
}

// ACL: only `user` reads and writes.
function ownerOnly(user) {
  return new Parse.ACL(user);
}

module.exports = { M, fail, requireUser, str, int, number, compareVersions, publicReadOwnerWrite, ownerOnly };
