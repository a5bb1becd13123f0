/*
 * The app's backend on this machine, in one process:
 * - the real Parse Server (npm parse-server) on PostgreSQL, at http://localhost:1337/parse;
 * - a stand-in mail adapter that records each mail Parse Server sends (password resets),
 *   readable at GET /stand-in/mails;
 * - a stand-in for the Twitter API that twitter4j reaches through its settings (request token,
 *   authenticate, access token, users/show, statuses/update, friendships/create); it issues its
 *   own tokens, authorizes each request token for a new account at once, and records each status,
 *   readable at GET /stand-in/statuses;
 * - the answer to the app's connectivity probe (HTTP 204) on port 80, which the JVM hosts file
 *   points the probe's host name at.
 */
process.env.PARSE_SERVER_LOGS_FOLDER = 'null'; // log to the console only

const crypto = require('crypto');
const http = require('http');
const express = require('express');
const { ParseServer } = require('parse-server');

const PORT = Number(process.env.PORT || 1337);
const PROBE_PORT = Number(process.env.PROBE_PORT || 80);
const BASE = `http://localhost:${PORT}`;

const mails = [];
const mailer = {
  sendMail(mail) {
    mails.push({ to: mail.to, subject: mail.subject, text: mail.text });
    return Promise.resolve();
  },
  sendPasswordResetEmail({ link, appName, user }) {
    return this.sendMail({
      to: user.get('email'),
      subject: `Password reset for ${appName}`,
      text: `Reset your password: ${link}`,
    });
  },
};

const token = () => crypto.randomBytes(16).toString('hex');
const requestTokens = new Map(); // token -> { secret, callback, verifier, userId }
const accessTokens = new Map(); // token -> { secret, userId }
const accounts = new Map(); // userId -> { id, name, screen_name }
const statuses = [];
let nextAccountId = 1000;
let nextStatusId = 1;

// OAuth parameters come in the Authorization header: OAuth key="value", ...
function oauthParams(req) {
  const params = {};
  const header = req.get('authorization') || '';
  for (const [, key, value] of header.matchAll(/(\w+)="([^"]*)"/g)) {
    params[key] = decodeURIComponent(value);
  }
  return params;
}

// Twitter's date form: Thu Dec 17 11:30:00 +0000 2026
const twitterDate = (date) => {
  const [day, dd, month, yyyy, time] = date.toUTCString().replace(',', '').split(' ');
  return `${day} ${month} ${dd} ${time} +0000 ${yyyy}`;
};

function userJson(account) {
  return { id: account.id, id_str: String(account.id), name: account.name,
    screen_name: account.screen_name, created_at: account.created_at };
}

function authorized(req, res) {
  const access = accessTokens.get(oauthParams(req).oauth_token);
  if (!access) {
    res.status(401).json({ errors: [{ code: 89, message: 'Invalid or expired token.' }] });
    return null;
  }
  return accounts.get(access.userId);
}

const twitter = express.Router();
twitter.use(express.urlencoded({ extended: false }));

twitter.post('/oauth/request_token', (req, res) => {
  const callback = oauthParams(req).oauth_callback || req.body.oauth_callback;
  if (!callback) return res.status(401).send('oauth_callback missing');
  const oauthToken = token();
  const secret = token();
  requestTokens.set(oauthToken, { secret, callback });
  res.type('application/x-www-form-urlencoded')
    .send(`oauth_token=${oauthToken}&oauth_token_secret=${secret}&oauth_callback_confirmed=true`);
});

// There is no sign-in page: each request token is authorized at once for a new account.
twitter.get(['/oauth/authenticate', '/oauth/authorize'], (req, res) => {
  const request = requestTokens.get(req.query.oauth_token);
  if (!request) return res.status(401).send('Unknown request token');
  const id = nextAccountId++;
  accounts.set(id, { id, name: `User ${id}`, screen_name: `user${id}`, created_at: twitterDate(new Date()) });
  request.userId = id;
  request.verifier = token();
  res.redirect(`${request.callback}?oauth_token=${req.query.oauth_token}&oauth_verifier=${request.verifier}`);
});

twitter.post('/oauth/access_token', (req, res) => {
  const params = oauthParams(req);
  const request = requestTokens.get(params.oauth_token);
  const verifier = params.oauth_verifier || req.body.oauth_verifier;
  if (!request || !request.verifier || request.verifier !== verifier) {
    return res.status(401).send('Invalid request token or verifier');
  }
  requestTokens.delete(params.oauth_token);
  const oauthToken = `${request.userId}-${token()}`;
  const secret = token();
  accessTokens.set(oauthToken, { secret, userId: request.userId });
  const account = accounts.get(request.userId);
  res.type('application/x-www-form-urlencoded').send(
    `oauth_token=${oauthToken}&oauth_token_secret=${secret}&user_id=${account.id}&screen_name=${account.screen_name}`);
});

twitter.get('/1.1/users/show.json', (req, res) => {
  if (!authorized(req, res)) return;
  const account = accounts.get(Number(req.query.user_id))
    || [...accounts.values()].find((a) => a.screen_name === req.query.screen_name);
  if (!account) return res.status(404).json({ errors: [{ code: 50, message: 'User not found.' }] });
  res.json(userJson(account));
});

twitter.post('/1.1/statuses/update.json', (req, res) => {
  const account = authorized(req, res);
  if (!account) return;
  const text = req.body.status || '';
  if (!text) return res.status(403).json({ errors: [{ code: 170, message: 'Missing required parameter: status.' }] });
  const status = { id: nextStatusId++, text, created_at: twitterDate(new Date()), user: userJson(account) };
  statuses.push(status);
  res.json({ ...status, id_str: String(status.id) });
});

twitter.post('/1.1/friendships/create.json', (req, res) => {
  const account = authorized(req, res);
  if (!account) return;
  const name = req.query.screen_name || req.body.screen_name;
  let followed = [...accounts.values()].find((a) => a.screen_name === name);
  if (!followed) {
    const id = nextAccountId++;
    followed = { id, name, screen_name: name, created_at: twitterDate(new Date()) };
    accounts.set(id, followed);
  }
  res.json(userJson(followed));
});

async function main() {
  const parseServer = new ParseServer({
    databaseURI: process.env.DATABASE_URI || 'postgres://parse:parse@localhost:5432/parse',
    appId: 'speaking-time',
    clientKey: 'speaking-time-client',
    masterKey: process.env.MASTER_KEY || token(),
    serverURL: `${BASE}/parse`,
    publicServerURL: `${BASE}/parse`,
    appName: 'Speaking Time',
    emailAdapter: mailer,
    allowClientClassCreation: true,
    passwordPolicy: { resetPasswordSuccessOnInvalidEmail: false },
  });
  await parseServer.start();

  const app = express();
  app.use('/parse', parseServer.app);
  app.use(twitter);
  app.get('/stand-in/mails', (req, res) => res.json(mails));
  app.get('/stand-in/statuses', (req, res) => res.json(statuses));
  app.listen(PORT, () => console.log(`backend on ${BASE}`));

  http.createServer((req, res) => {
    res.writeHead(req.url.startsWith('/generate_204') ? 204 : 404);
    res.end();
  }).listen(PROBE_PORT, '127.0.0.1', () => console.log(`probe answer on 127.0.0.1:${PROBE_PORT}`));
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
