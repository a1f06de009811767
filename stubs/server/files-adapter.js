// Stand-in for the production Parse backend's file storage: keeps every ParseFile in a PostgreSQL table of the local cluster.
//
// parse-server's default files adapter (GridFS) works on MongoDB only, so this small adapter
// stores the bytes in a table `menu_files` of the same database. Files are served by
// parse-server itself at <serverURL>/files/<appId>/<name>.
'use strict';

const { Pool } = require('pg');

class PostgresFilesAdapter {
  constructor(options = {}) {
    if (!options.databaseURI) {
      throw new Error('PostgresFilesAdapter needs options.databaseURI');
    }
    this.pool = new Pool({ connectionString: options.databaseURI, max: 4 });
    this.ready = null;
  }

  ensureTable() {
    if (!this.ready) {
      this.ready = this.pool
        .query(
          `CREATE TABLE IF NOT EXISTS menu_files (
             name TEXT PRIMARY KEY,
             content_type TEXT,
             data BYTEA NOT NULL,
             created_at TIMESTAMPTZ NOT NULL DEFAULT now())`
        )
        .catch(err => {
          this.ready = null;
          throw err;
        });
    }
    return this.ready;
  }

  async createFile(filename, data, contentType) {
    await this.ensureTable();
    await this.pool.query(
      `INSERT INTO menu_files (name, content_type, data) VALUES ($1, $2, $3)
       ON CONFLICT (name) DO UPDATE SET content_type = EXCLUDED.content_type, data = EXCLUDED.data`,
      [filename, contentType || null, Buffer.from(data)]
    );
  }

  async deleteFile(filename) {
    await this.ensureTable();
    await this.pool.query('DELETE FROM menu_files WHERE name = $1', [filename]);
  }

  async getFileData(filename) {
    await this.ensureTable();
    const res = await this.pool.query('SELECT data FROM menu_files WHERE name = $1', [filename]);
    if (res.rowCount === 0) {
      throw new Error(`file not found: ${filename}`);
    }
    return res.rows[0].data;
  }

  getFileLocation(config, filename) {
    return `${config.mount}/files/${config.applicationId}/${encodeURIComponent(filename)}`;
  }
}

module.exports = PostgresFilesAdapter;
module.exports.PostgresFilesAdapter = PostgresFilesAdapter;
