// Stand-in for Facebook's token check in the production Parse backend: a parse-server auth adapter for provider `facebook` that accepts the local Facebook stand-in's tokens without calling Facebook.
//
// Token form issued by the app-side Facebook stand-in:
//   authData.facebook = { id: "<facebook user id>", access_token: "local-fb-token-<same id>", expiration_date?: ISO date }
// The id must be non-empty and made of [A-Za-z0-9_-]; the token must be exactly
// "local-fb-token-" + id. Anything else is rejected with Parse error 101
// ("Facebook auth is invalid for this user."), as the real adapter does for a bad token.
// An expiration_date in the past is rejected too.
'use strict';

const TOKEN_PREFIX = 'local-fb-token-';
const ID_PATTERN = /^[A-Za-z0-9_-]+$/;

function invalid() {
  // Parse.Error.OBJECT_NOT_FOUND (101), the code and text parse-server's own adapter uses.
  const Parse = require('parse/node').Parse;
  return new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'Facebook auth is invalid for this user.');
}

function tokenFor(id) {
  return TOKEN_PREFIX + id;
}

async function validateAuthData(authData) {
  const id = authData && typeof authData.id === 'string' ? authData.id : '';
  const token = authData && typeof authData.access_token === 'string' ? authData.access_token : '';
  if (!id || !token || !ID_PATTERN.test(id) || token !== tokenFor(id)) {
    throw invalid();
  }
  if (authData.expiration_date) {
    const expires = new Date(authData.expiration_date);
    if (!isNaN(expires.getTime()) && expires.getTime() < Date.now()) {
      throw invalid();
    }
  }
}

async function validateAppId() {
  // No Facebook app to check the token against: every app id is accepted.
}

module.exports = {
  validateAuthData,
  validateAppId,
  // No options to check (the built-in adapter's check wants Facebook app ids/secrets).
  validateOptions() {},
  TOKEN_PREFIX,
  tokenFor,
};
