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
  mail.set({ kind, to, subject, body, ...(extra || {}) });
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
  const link = request.params.linkCard || {};
  const query = new Parse.Query('Card');
  query.equalTo('user', user);
  query.equalTo('linkCard', cardPointer(link.objectId));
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
