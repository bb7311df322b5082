// Stands in for the app's real Parse backend, which cannot be had: parse-server (npm) on
// PostgreSQL, listening on this machine only, with our own cloud code (cloud/main.js). Mail and
// text messages that the backend would send are written to the Outbox class instead.
// Settings come from the environment; stubs/server/start sets them and starts this file.
const express = require('express');
const { ParseServer, FileSystemAdapter } = require('parse-server');
const { Client } = require('pg');
const Parse = require('parse/node');
const Config = require('parse-server/lib/Config');
const RestWrite = require('parse-server/lib/RestWrite');

const port = process.env.PORT || 1337;
const serverURL = `http://127.0.0.1:${port}/parse`;
const databaseURI = process.env.DATABASE_URI || 'postgres://quarevia:quarevia@127.0.0.1:5432/quarevia';
const appId = process.env.APP_ID || 'quarevia-local';

async function sql(text, values) {
  const db = new Client({ connectionString: databaseURI });
  await db.connect();
  try {
    return await db.query(text, values);
  } finally {
    await db.end();
  }
}

async function main() {
  const parseServer = new ParseServer({
    databaseURI,
    appId,
    masterKey: process.env.MASTER_KEY || 'quarevia-local-master',
    serverURL,
    publicServerURL: serverURL,
    cloud: __dirname + '/cloud/main.js',
    filesAdapter: new FileSystemAdapter(),
    fileUpload: { enableForPublic: true, enableForAnonymousUser: true, enableForAuthenticatedUser: true },
    allowClientClassCreation: true,
    enforcePrivateUsers: false,
    logLevel: process.env.LOG_LEVEL || 'warn',
  });
  await parseServer.start();

  // Sessions are revocable from the start, but POST /upgradeToRevocableSession reads this column.
  await sql('ALTER TABLE IF EXISTS "_User" ADD COLUMN IF NOT EXISTS "sessionToken" text');


  const app = express();
  // A legacy (not "r:") session token is upgraded here, the way parse-server's own route does it:
  // on PostgreSQL that route looks the token up under a column name that does not exist.
  app.post('/parse/upgradeToRevocableSession', async (req, res, next) => {
    const token = req.get('X-Parse-Session-Token');
    if (!token || token.startsWith('r:')) {
      next();
      return;
    }
    const users = await sql('SELECT "objectId" FROM "_User" WHERE "sessionToken" = $1', [token]);
    if (users.rows.length !== 1) {
      res.status(400).json({ code: Parse.Error.INVALID_SESSION_TOKEN, error: 'invalid legacy session token' });
      return;
    }
    const { sessionData, createSession } = RestWrite.createSession(Config.get(appId), {
      userId: users.rows[0].objectId,
      createdWith: { action: 'upgrade' },
      installationId: req.get('X-Parse-Installation-Id'),
    });
    await createSession();
    await sql('UPDATE "_User" SET "sessionToken" = NULL WHERE "objectId" = $1', [users.rows[0].objectId]);
    res.json(sessionData);
  });
  // The link to a user's card that sharing sends (GetHiSMSURL): a plain page with the fields of
  // their card while they show it at its link (enableCard), refused while they do not.
  app.get('/parse/card/:zid', async (req, res) => {
    const user = await new Parse.Query(Parse.User).equalTo('zid', req.params.zid)
      .equalTo('objectId', String(req.query.uid || '')).first({ useMasterKey: true });
    if (!user || user.get('enableCard') !== true) {
      res.status(404).send('This card is not shown at its link.');
      return;
    }
    const card = await new Parse.Query('Card').equalTo('user', user).equalTo('isMasterCard', true)
      .ascending('createdAt').first({ useMasterKey: true });
    const values = (column) => Object.values(JSON.parse((card && card.get(column)) || '{}'))
      .map((field) => field.value).filter((value) => value);
    const escape = (text) => String(text).replace(/[&<>"']/g, (c) => `&#${c.charCodeAt(0)};`);
    const lines = card ? [card.get('fullName'), card.get('title'), card.get('companyName')].filter((value) => value)
      .concat(values('emails'), values('phones'), values('addresses'), values('customs')) : [];
    res.send(`<!DOCTYPE html><html><body>${lines.map((line) => `<p>${escape(line)}</p>`).join('')}</body></html>`);
  });
  app.use('/parse', parseServer.app);
  // The push network: the pushes written to the outbox for a user, each handed out once, which
  // the device's stand-in push service (stubs/java/com/parse/LocalPushNetwork) fetches.
  app.get('/push/:user', async (req, res) => {
    const query = new Parse.Query('Outbox');
    query.equalTo('kind', 'push');
    query.equalTo('to', req.params.user);
    query.doesNotExist('delivered');
    query.ascending('createdAt');
    const pushes = await query.find({ useMasterKey: true });
    pushes.forEach((push) => push.set('delivered', true));
    await Parse.Object.saveAll(pushes, { useMasterKey: true });
    res.json(pushes.map((push) => push.get('data')));
  });
  // The link of a card's verification mail (VerifyCardEmail).
  app.get('/verify', async (req, res) => {
    const query = new Parse.Query('Card');
    query.equalTo('verifyToken', String(req.query.token || ''));
    const card = await query.first({ useMasterKey: true });
    if (!card) {
      res.status(404).send('This link is not valid.');
      return;
    }
    card.set('cardEmailVerified', true);
    card.unset('verifyToken');
    await card.save(null, { useMasterKey: true });
    res.send('Your e-mail address is verified.');
  });
  // The link of a password reset mail (ResetPassword): a form for the new password, which is set
  // while the token matches; the token is then gone.
  const resetUser = (token) => new Parse.Query(Parse.User).equalTo('resetToken', String(token || ''))
    .first({ useMasterKey: true });
  app.get('/reset', async (req, res) => {
    if (!req.query.token || !(await resetUser(req.query.token))) {
      res.status(404).send('This link is not valid.');
      return;
    }
    res.send('<!DOCTYPE html><html><body><form method="post"><input type="hidden" name="token" value="'
      + String(req.query.token).replace(/[^0-9a-f]/g, '') + '"><input type="password" name="password">'
      + '<button type="submit">Set the password</button></form></body></html>');
  });
  app.post('/reset', express.urlencoded({ extended: false }), async (req, res) => {
    const user = req.body.token ? await resetUser(req.body.token) : null;
    if (!user || !req.body.password) {
      res.status(400).send('This link is not valid, or no password was given.');
      return;
    }
    user.set('password', String(req.body.password));
    user.unset('resetToken');
    await user.save(null, { useMasterKey: true });
    res.send('Your password is set.');
  });
  await new Promise((resolve) => app.listen(port, '127.0.0.1', resolve));

  // The values the app reads from GET /config, saved once the server answers.
  await Parse.Config.save({
    versionCode: parseInt(process.env.CONFIG_VERSION_CODE || '0', 10),
    enableJoinEvent: process.env.CONFIG_ENABLE_JOIN_EVENT !== 'false',
    enableAD: false,
    mitavikOcrApplicationId: process.env.OCR_APPLICATION_ID || 'quarevia-local',
    mitavikOcrPassword: process.env.OCR_PASSWORD || 'quarevia-local',
    CLOUD_VISION_API_KEY: process.env.VISION_API_KEY || 'quarevia-local',
  });
  console.log(`listening on ${serverURL}`);
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
