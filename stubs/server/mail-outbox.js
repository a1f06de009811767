// Stand-in for the production backend's e-mail sender: writes each mail (verification, password reset) as a JSON file into an outbox folder instead of sending it.
//
// Outbox: $MENU_BACKEND_STATE/mail (default /tmp/menu-backend/mail), one file per mail:
//   <epoch-ms>-<kind>-<recipient>.json  = { kind, to, subject, text, link, username, sentAt }
// `kind` is "verifyEmail", "passwordReset" or "mail". To verify an address in a test, read the
// newest verifyEmail file for that recipient and GET its `link` (parse-server then sets
// emailVerified = true on the user).
'use strict';

const fs = require('fs');
const path = require('path');

class MailOutboxAdapter {
  constructor(options = {}) {
    this.dir = options.outbox || path.join(process.env.MENU_BACKEND_STATE || '/tmp/menu-backend', 'mail');
    fs.mkdirSync(this.dir, { recursive: true });
  }

  write(kind, mail) {
    const to = String(mail.to || 'unknown').replace(/[^A-Za-z0-9@._-]/g, '_');
    const record = Object.assign({ kind }, mail, { sentAt: new Date().toISOString() });
    const file = path.join(this.dir, `${Date.now()}-${kind}-${to}.json`);
    fs.writeFileSync(file, JSON.stringify(record, null, 2) + '\n');
    return Promise.resolve();
  }

  sendMail({ to, subject, text }) {
    return this.write('mail', { to, subject, text });
  }

  sendVerificationEmail({ link, appName, user }) {
    const to = user.get('email');
    return this.write('verifyEmail', {
      to,
      username: user.get('username'),
      subject: `Please verify your e-mail for ${appName}`,
      text: `Hi,\n\nYou are being asked to confirm the e-mail address ${to} with ${appName}\n\nClick here to confirm it:\n${link}`,
      link,
    });
  }

  sendPasswordResetEmail({ link, appName, user }) {
    const to = user.get('email') || user.get('username');
    return this.write('passwordReset', {
      to,
      username: user.get('username'),
      subject: `Password Reset for ${appName}`,
      text: `Hi,\n\nYou requested to reset your password for ${appName}.\n\nClick here to reset it:\n${link}`,
      link,
    });
  }
}

module.exports = MailOutboxAdapter;
