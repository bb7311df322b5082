// Cloud code of the local stand-in for the app's backend (see ../index.js): the functions the
// app calls, doing their work on the stored data. Mail is written to the Outbox class.

const MASTER = { useMasterKey: true };

function requireUser(request) {
  if (!request.user) {
    throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'Invalid session token');
  }
  return request.user;
}

// Stored and returned as a pointer, never as the fetched user (which holds a session token).
function userPointer(user) {
  return Parse.User.createWithoutData(user.id);
}

function cardPointer(id) {
  const card = new Parse.Object('Card');
  card.id = id;
  return card;
}

// Writes a message the backend would send; only the master key reads the Outbox.
async function send(kind, to, subject, body, extra) {
  const mail = new Parse.Object('Outbox');
  mail.set({ kind, to, subject, body });
  Object.entries(extra || {}).filter(([, value]) => value !== undefined).forEach(([key, value]) => mail.set(key, value));
  mail.setACL(new Parse.ACL());
  await mail.save(null, MASTER);
  return mail;
}

// A card's field lists travel as JSON strings of {key: {label, isSystem, value, ...}}.
function fieldValues(card, name) {
  try {
    const map = JSON.parse(card.get(name) || '{}');
    return Object.keys(map).map((key) => ({ key, value: map[key].value })).filter((f) => f.value);
  } catch (e) {
    return [];
  }
}

function defaultEmail(card) {
  const emails = fieldValues(card, 'emails');
  const preferred = emails.find((f) => f.key === 'default_mail_id');
  return (preferred || emails[0] || {}).value;
}

Parse.Cloud.define('GetCards', async (request) => {
  const user = requireUser(request);
  const query = new Parse.Query('Card');
  query.equalTo('user', user);
  query.include('linkCard');
  query.ascending('createdAt');
  query.skip(parseInt(request.params.skip || '0', 10));
  query.limit(parseInt(request.params.limit || '200', 10));
  return query.find(MASTER);
});

Parse.Cloud.define('GetCardById', async (request) => {
  requireUser(request);
  const query = new Parse.Query('Card');
  query.include('linkCard');
  const card = await query.get(String(request.params.objectId), MASTER).catch(() => null);
  if (!card) {
    throw new Parse.Error(Parse.Error.SCRIPT_FAILED, 'NOT_FOUND');
  }
  return card;
});

Parse.Cloud.define('GetCardByLinkCard', async (request) => {
  const user = requireUser(request);
  const query = new Parse.Query('Card');
  query.equalTo('user', user);
  query.equalTo('linkCard', cardPointer(idOf(request.params.linkCard)));
  query.include('linkCard');
  const card = await query.first(MASTER);
  if (!card) {
    throw new Parse.Error(Parse.Error.SCRIPT_FAILED, 'NOT_FOUND');
  }
  return card;
});

// A user's tags; a user without any gets the five empty ones that the app labels A to E.
const TAG_COLORS = ['#F44336', '#FF9800', '#FFEB3B', '#4CAF50', '#2196F3'];

Parse.Cloud.define('GetCategories', async (request) => {
  const user = requireUser(request);
  const query = new Parse.Query('Category');
  query.equalTo('user', user);
  query.ascending('index');
  let categories = await query.find(MASTER);
  if (categories.length === 0) {
    categories = TAG_COLORS.map((color, index) => {
      const category = new Parse.Object('Category');
      const acl = new Parse.ACL(user);
      category.set({ user: userPointer(user), color, index, label: '' });
      category.setACL(acl);
      return category;
    });
    await Parse.Object.saveAll(categories, MASTER);
  }
  return categories;
});

Parse.Cloud.define('VerifyCardEmail', async (request) => {
  const user = requireUser(request);
  const card = await new Parse.Query('Card').get(String(request.params.id), MASTER);
  if (card.get('user').id !== user.id) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Not your card');
  }
  const email = defaultEmail(card);
  if (!email) {
    throw new Parse.Error(Parse.Error.SCRIPT_FAILED, 'NO_EMAIL');
  }
  const token = require('crypto').randomBytes(16).toString('hex');
  card.set('verifyToken', token);
  await card.save(null, MASTER);
  const link = `${Parse.serverURL.replace(/\/parse$/, '')}/verify?token=${token}`;
  await send('verify', email, 'Verify your e-mail address',
    `Hello ${request.params.name || ''}, open ${link} to verify this address for your card.`, { link, card: card.id });
  return 'ok';
});

Parse.Cloud.define('ResetPassword', async (request) => {
  const email = String(request.params.email || '').toLowerCase();
  const user = await new Parse.Query(Parse.User).equalTo('email', email).first(MASTER);
  if (!user) {
    throw new Parse.Error(Parse.Error.EMAIL_NOT_FOUND, 'No user with this e-mail address');
  }
  const token = require('crypto').randomBytes(16).toString('hex');
  user.set('resetToken', token);
  await user.save(null, MASTER);
  await send('reset', email, 'Reset your password', `Use the code ${token} to choose a new password.`, { token });
  return 'ok';
});

// News for everyone, or for the caller's locale ("zh_TW", or its language "zh").
Parse.Cloud.define('GetNews', async (request) => {
  const locale = request.params.locale || '';
  const news = await new Parse.Query('News').descending('createdAt').find(MASTER);
  return news.filter((item) => !item.get('locale') || [locale, locale.split('_')[0]].includes(item.get('locale')));
});

function token(bytes) {
  return require('crypto').randomBytes(bytes).toString('hex');
}

function fail(message) {
  return new Parse.Error(Parse.Error.SCRIPT_FAILED, message);
}

// Users sign up with their e-mail address as user name.
function userOfEmail(email) {
  return Parse.Query.or(new Parse.Query(Parse.User).equalTo('email', email),
    new Parse.Query(Parse.User).equalTo('username', email)).first(MASTER);
}

// Each user gets the id that the link to their card carries.
Parse.Cloud.afterSave(Parse.User, async (request) => {
  if (!request.object.get('zid')) await request.object.save({ zid: token(5) }, MASTER);
});

// A pointer among a function's params arrives as a Parse object (id) or as plain JSON (objectId).
function idOf(pointer) {
  return pointer && (pointer.id || pointer.objectId);
}

async function ownCard(user, pointer) {
  const card = await new Parse.Query('Card').get(String(idOf(pointer)), MASTER).catch(() => null);
  if (!card || card.get('user').id !== user.id) {
    throw fail('NOT_FOUND');
  }
  return card;
}

async function masterCard(user) {
  return new Parse.Query('Card').equalTo('user', user).equalTo('isMasterCard', true)
    .ascending('createdAt').first(MASTER);
}

// A row of the push centre, which only its user reads.
async function push(toUser, fromUser, type, data) {
  const row = new Parse.Object('PushCenter');
  row.set({ user: userPointer(toUser), fromUser: userPointer(fromUser), type, data });
  row.setACL(new Parse.ACL(toUser));
  await row.save(null, MASTER);
}

// The copy of a card that another user keeps: owned by them, linked to the original.
async function saveCopy(card, owner) {
  const copy = new Parse.Object('Card');
  const skip = ['objectId', 'createdAt', 'updatedAt', 'ACL', 'user', 'isMasterCard', 'linkCard', 'verifyToken',
    'favorite', 'categories'];
  Object.keys(card.attributes).filter((key) => !skip.includes(key)).forEach((key) => copy.set(key, card.get(key)));
  copy.set({ user: userPointer(owner), linkCard: card, isMasterCard: false, sourceId: card.id });
  copy.setACL(new Parse.ACL(owner));
  await copy.save(null, MASTER);
  return new Parse.Query('Card').include('linkCard').get(copy.id, MASTER);
}

// An invitation to exchange cards, mailed with the link that opens the app on it; a user who
// already has the address also finds it in the push centre.
async function invite(user, params, kind) {
  const fromCard = await ownCard(user, params.fromCard);
  const toEmail = String(params.toEmail || '').toLowerCase();
  const row = new Parse.Object('Invite');
  row.set({ fromCard, fromUser: userPointer(user), toEmail, message: params.message || '', state: 0,
    secretCode: token(3), auth: token(16), isExchange: params.isExchange === true });
  if (idOf(params.scannedCard)) row.set('scannedCard', cardPointer(idOf(params.scannedCard)));
  if (params.inviteImage) row.set('inviteImage', params.inviteImage);
  row.setACL(new Parse.ACL());
  await row.save(null, MASTER);
  const link = `quarevia://invite?invitedId=${row.id}&toEmail=${encodeURIComponent(toEmail)}`
    + `&secretCode=${row.get('secretCode')}&auth=${row.get('auth')}`;
  const name = fromCard.get('fullName') || '';
  await send(kind, toEmail, `${name} sent you a business card`,
    `${String(row.get('message')).replace(/<br \/>/g, '\n')}\n\nOpen ${link} to see it.`,
    { link, invite: row.id, image: (params.inviteImage || {}).url });
  const to = await userOfEmail(toEmail);
  if (to) {
    await push(to, user, 'exchange_invite', { objectId: row.id, toEmail, message: row.get('message'), state: 0,
      fromName: name, fromCard: fromCard.toJSON() });
  }
  return row;
}

Parse.Cloud.define('SayHiEmail', async (request) => {
  await invite(requireUser(request), request.params, 'hi');
  return 'ok';
});

Parse.Cloud.define('BatchShareMyCard', async (request) => {
  const user = requireUser(request);
  const card = await masterCard(user);
  const emails = String(request.params.emails || '').split(',').map((email) => email.trim()).filter(Boolean);
  for (const toEmail of emails) {
    await invite(user, { fromCard: { objectId: card.id }, toEmail, message: '', isExchange: true }, 'share');
  }
  return 'ok';
});

Parse.Cloud.define('SendCardSMS', async (request) => {
  requireUser(request);
  await send('sms', String(request.params.phoneNumber || ''), '', String(request.params.message || ''));
  return 'ok';
});

Parse.Cloud.define('GetHiSMSURL', async (request) => {
  const user = await requireUser(request).fetch(MASTER);
  return `${Parse.serverURL}/card/${user.get('zid')}?uid=${user.id}`;
});

// The invitation the caller may see: sent to their address, or named with its address or code.
async function findInvite(request) {
  const params = request.params;
  const row = await new Parse.Query('Invite').include('fromCard').include('scannedCard')
    .get(String(params.id), MASTER).catch(() => null);
  const own = request.user && [request.user.get('email'), request.user.get('username')].includes(row && row.get('toEmail'));
  if (!row || !(own || (params.toEmail && String(params.toEmail).toLowerCase() === row.get('toEmail'))
      || (params.secretCode && params.secretCode === row.get('secretCode')))) {
    throw fail('INVALID_INVITE');
  }
  return row;
}

// An invitation as its reader gets it: without the codes that its link carries.
function shown(row) {
  const json = row._toFullJSON();
  delete json.auth;
  delete json.secretCode;
  return json;
}

Parse.Cloud.define('GetInvites', async (request) => {
  const user = requireUser(request);
  const emails = [user.get('email'), user.get('username')].filter(Boolean);
  const rows = await new Parse.Query('Invite').containedIn('toEmail', emails).include('fromCard')
    .include('scannedCard').ascending('createdAt').find(MASTER);
  return rows.map(shown);
});

Parse.Cloud.define('GetInviteByEmail', async (request) => shown(await findInvite(request)));

Parse.Cloud.define('AcceptInvite', async (request) => {
  const user = requireUser(request);
  const row = await findInvite(request);
  if (row.get('state') === 1) {
    throw fail('ALREADY_ACCEPTED');
  }
  const fromCard = row.get('fromCard');
  if (fromCard.get('user').id === user.id) {
    throw fail('INVALID_INVITE');
  }
  const card = await saveCopy(fromCard, user);
  if (request.params.isExchange) {
    const mine = await masterCard(user);
    const sender = row.get('fromUser');
    if (mine) {
      await saveCopy(mine, sender);
      await push(sender, user, 'exchange_saved', { objectId: row.id, toEmail: row.get('toEmail'), state: 1,
        fromName: mine.get('fullName'), fromCard: mine.toJSON() });
    }
  }
  row.set('state', 1);
  await row.save(null, MASTER);
  return card;
});

// The link of an invitation signs its address up: a new user, whose session token is the answer.
Parse.Cloud.define('AutoSignUP', async (request) => {
  const row = await new Parse.Query('Invite').equalTo('auth', String(request.params.auth || '')).first(MASTER);
  if (!row) {
    throw fail('INVALID_INVITE');
  }
  if (await userOfEmail(row.get('toEmail'))) {
    throw fail('EMAIL_TAKEN');
  }
  const password = token(16);
  const user = new Parse.User();
  user.set({ username: row.get('toEmail'), email: row.get('toEmail'), password });
  await user.signUp(null, MASTER);
  return (await Parse.User.logIn(row.get('toEmail'), password)).getSessionToken();
});

// A card shared by link: the caller keeps a copy of it.
Parse.Cloud.define('SaveShareCard', async (request) => {
  const user = requireUser(request);
  const row = await new Parse.Query('Invite').equalTo('auth', String(request.params.token || ''))
    .include('fromCard').first(MASTER);
  if (!row) {
    throw fail('NOT_FOUND');
  }
  return saveCopy(row.get('fromCard'), user);
});

// cid: the user's own id for the link to their card; enableCard: whether that link shows it.
Parse.Cloud.define('UpdateUserIdCard', async (request) => {
  const user = await requireUser(request).fetch(MASTER);
  if (request.params.cid !== undefined) user.set('cid', request.params.cid);
  if (request.params.enableCard !== undefined) user.set('enableCard', request.params.enableCard === true);
  await user.save(null, MASTER);
  return user;
});
