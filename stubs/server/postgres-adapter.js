// Stand-in for the production Parse backend's database layer: parse-server's PostgreSQL adapter, made to answer queries on never-written fields the way the hosted (MongoDB) Parse did.
//
// On PostgreSQL a Parse field is a table column that appears only once some row has a value
// for it; a query or sort on a field no row ever had fails with "column ... does not exist"
// (Parse error 1), where MongoDB simply treats the field as absent. The app queries such
// fields on a fresh database (e.g. _User.facebookId, Restaurant.verified). This adapter
// evaluates every constraint on a field that is not in the class schema as if the field were
// missing on every row: equalTo/greaterThan/exists/near/... match nothing, notEqualTo /
// notContainedIn / doesNotExist match everything; sorts on such fields are dropped. An equalTo of a plain
// value on an Array field matches the arrays holding it, as on MongoDB.
// MongoDB sorts a missing value below every other one, so rows without the field come last in a
// descending sort (newest first) and first in an ascending one; PostgreSQL puts NULLs the other way
// round, so every ORDER BY gets MongoDB's NULLS FIRST / NULLS LAST.
'use strict';

const { PostgresStorageAdapter } = require('parse-server/lib/Adapters/Storage/Postgres/PostgresStorageAdapter');

const NONE = Symbol('matches no row');
const BUILT_IN = new Set(['objectId', 'createdAt', 'updatedAt', 'ACL', 'authData', 'password', 'sessionToken']);

function isKnown(schema, field) {
  const base = field.split('.')[0];
  return BUILT_IN.has(base) || base.startsWith('_') || Boolean(schema && schema.fields && schema.fields[base]);
}

function isArrayEquality(schema, field, value) {
  const type = schema && schema.fields && schema.fields[field];
  return Boolean(type && type.type === 'Array') && ['string', 'number', 'boolean'].includes(typeof value);
}

// Does "field is missing" satisfy this constraint? (true / false)
function missingFieldMatches(constraint) {
  if (constraint === null) return true; // equalTo(null)
  if (typeof constraint !== 'object' || Array.isArray(constraint) || constraint.__type) return false; // equality
  const ops = Object.keys(constraint);
  if (!ops.some(op => op.startsWith('$'))) return false; // equality with an object value
  return ops.every(op => {
    const v = constraint[op];
    switch (op) {
      case '$exists':
        return !v;
      case '$ne':
        return v !== null && v !== undefined;
      case '$nin':
      case '$dontSelect':
      case '$notInQuery':
        return true;
      case '$eq':
        return v === null;
      case '$in':
        return Array.isArray(v) && v.includes(null);
      case '$options':
      case '$maxDistance':
      case '$maxDistanceInRadians':
      case '$maxDistanceInKilometers':
      case '$maxDistanceInMiles':
        return true; // modifiers of another operator
      default:
        return false; // $gt, $lt, $regex, $all, $nearSphere, $within, $geoWithin, $text, ...
    }
  });
}

// Returns the query without constraints on unknown fields, {} when it matches every row, or NONE.
function rewrite(query, schema) {
  if (!query || typeof query !== 'object') return query;
  const out = {};
  for (const key of Object.keys(query)) {
    const value = query[key];
    if (key === '$or' && Array.isArray(value)) {
      const parts = value.map(q => rewrite(q, schema)).filter(q => q !== NONE);
      if (!parts.length) return NONE;
      if (parts.some(q => Object.keys(q).length === 0)) continue; // one branch matches all
      out.$or = parts;
    } else if (key === '$and' && Array.isArray(value)) {
      const parts = value.map(q => rewrite(q, schema));
      if (parts.includes(NONE)) return NONE;
      const kept = parts.filter(q => Object.keys(q).length > 0);
      if (kept.length) out.$and = kept;
    } else if (isArrayEquality(schema, key, value)) {
      out[key] = { $all: [value] }; // MongoDB: equalTo on an array field matches arrays holding the value
    } else if (key.startsWith('$') || isKnown(schema, key)) {
      out[key] = value;
    } else if (!missingFieldMatches(value)) {
      return NONE;
    }
  }
  return out;
}

function knownSort(sort, schema) {
  if (!sort) return sort;
  const out = {};
  for (const key of Object.keys(sort)) {
    if (key === '$score' || isKnown(schema, key)) out[key] = sort[key];
  }
  return out;
}

function nullsLikeMongo(sql) {
  return sql.replace(/ ORDER BY (.*?)( LIMIT | OFFSET |$)/, (all, keys, end) =>
    ` ORDER BY ${keys.replace(/ ASC\b/g, ' ASC NULLS FIRST').replace(/ DESC\b/g, ' DESC NULLS LAST')}${end}`);
}

class MenuPostgresAdapter extends PostgresStorageAdapter {
  constructor(options) {
    super(options);
    const any = this._client.any;
    this._client.any = (query, values) => any.call(this._client, typeof query === 'string' ? nullsLikeMongo(query) : query, values);
  }

  find(className, schema, query, options = {}) {
    const q = rewrite(query, schema);
    if (q === NONE) return Promise.resolve([]);
    return super.find(className, schema, q, Object.assign({}, options, { sort: knownSort(options.sort, schema) }));
  }

  count(className, schema, query, ...rest) {
    const q = rewrite(query, schema);
    if (q === NONE) return Promise.resolve(0);
    return super.count(className, schema, q, ...rest);
  }
}

module.exports = { MenuPostgresAdapter, rewrite, NONE };
