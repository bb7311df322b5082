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
  const link = `${Parse.serverURL.replace(/\/parse$/, '')}/reset?token=${token}`;
  await send('reset', email, 'Reset your password', `Choose a new password at ${link}`, { token, link });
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

// A row of the push centre and of the notifications, which only its user reads, and the push the
// device would get: written to the outbox (kind "push", to the user's id) for a run to deliver.
async function push(toUser, fromUser, type, data, action, alert) {
  const row = new Parse.Object('PushCenter');
  row.set({ user: userPointer(toUser), fromUser: userPointer(fromUser), type, data });
  row.setACL(new Parse.ACL(toUser));
  const note = new Parse.Object('Notification');
  note.set({ user: userPointer(toUser), fromUser: userPointer(fromUser), type, fromName: data.fromName || '',
    content: data.message || data.eventName || '' });
  note.setACL(new Parse.ACL(toUser));
  await Parse.Object.saveAll([row, note], MASTER);
  await send('push', toUser.id, '', JSON.stringify(alert), {
    data: { action, alert, fromFullName: data.fromName || '', eventId: data.eventId || '',
      eventCardId: data.eventCardId || '' } });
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
      fromName: name, fromCard: fromCard.toJSON() }, 'com.pelnetro.zappointplus.NEW_INVITE',
      { 'loc-key': 'NOTIFICATION_NEW_HI', 'loc-args': [name] });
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
        fromName: mine.get('fullName'), fromCard: mine.toJSON() }, 'com.pelnetro.zappointplus.EXCHANGE_CARD',
        { 'loc-key': 'NOTIFICATION_NEW_EXCHANGE', 'loc-args': [mine.get('fullName') || ''] });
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

// Events: their people exchange cards. An EventUser row joins a user (and their card) to an event.
function eventQuery() {
  return new Parse.Query('Event').include('owner');
}

async function attendee(event, user) {
  return new Parse.Query('EventUser').equalTo('event', event).equalTo('user', userPointer(user)).first(MASTER);
}

async function attend(event, user) {
  const row = (await attendee(event, user)) || new Parse.Object('EventUser');
  row.set({ event, user: userPointer(user), card: await masterCard(user), isActive: true });
  row.setACL(new Parse.ACL());
  await row.save(null, MASTER);
  return row;
}

function shownEvent(event) {
  const json = event._toFullJSON();
  json.owner = { __type: 'Pointer', className: '_User', objectId: event.get('owner').id };
  return json;
}

// The event as a push centre's row carries it (ZpPushCenter's event).
function pushedEvent(event) {
  return { objectId: event.id, title: event.get('title'), code: event.get('code'), isActive: event.get('isActive') };
}

async function ownEvent(user, eventId) {
  const event = await eventQuery().get(String(eventId), MASTER).catch(() => null);
  if (!event || event.get('owner').id !== user.id) {
    throw fail('NOT_FOUND');
  }
  return event;
}

Parse.Cloud.define('CreateEvent', async (request) => {
  const user = requireUser(request);
  const event = new Parse.Object('Event');
  event.set({ title: request.params.title || '', description: request.params.description || '',
    code: String(100000 + require('crypto').randomInt(900000)), owner: userPointer(user), isActive: true });
  event.setACL(new Parse.ACL());
  await event.save(null, MASTER);
  await attend(event, user);
  return shownEvent(await eventQuery().get(event.id, MASTER));
});

Parse.Cloud.define('UpdateEvent', async (request) => {
  const event = await ownEvent(requireUser(request), request.params.eventId);
  event.set({ title: request.params.title || '', description: request.params.description || '' });
  await event.save(null, MASTER);
  return { updatedAt: event.updatedAt };
});

Parse.Cloud.define('CloseEvent', async (request) => {
  const event = await ownEvent(requireUser(request), request.params.eventId);
  event.set('isActive', false);
  await event.save(null, MASTER);
  return shownEvent(event);
});

Parse.Cloud.define('GetMyEvents', async (request) => {
  const user = requireUser(request);
  const rows = await new Parse.Query('EventUser').equalTo('user', userPointer(user))
    .include('event').include('event.owner').find(MASTER);
  return rows.map((row) => shownEvent(row.get('event')));
});

Parse.Cloud.define('JoinEvent', async (request) => {
  const user = requireUser(request);
  const event = await eventQuery().equalTo('code', String(request.params.code || '')).equalTo('isActive', true).first(MASTER);
  if (!event) {
    throw fail('INVALID_CODE');
  }
  const row = await attend(event, user);
  return { event: shownEvent(event), card: row.get('card') };
});

// Exchange requests at an event: EventRequest {event, fromUser, toUser, state: 0 asked, 1 exchanged}.
async function requestsOf(event, user) {
  const from = new Parse.Query('EventRequest').equalTo('event', event).equalTo('fromUser', userPointer(user));
  const to = new Parse.Query('EventRequest').equalTo('event', event).equalTo('toUser', userPointer(user));
  return Parse.Query.or(from, to).find(MASTER);
}

// A person at the event as the caller sees them: Accept (they asked the caller), Pending (the
// caller asked them), Exchanged, or Request (nothing asked yet).
function shownAttendee(row, event, status) {
  const json = row._toFullJSON();
  json.event = shownEvent(event);
  json.status = status;
  return json;
}

Parse.Cloud.define('GetEventUsers', async (request) => {
  const user = requireUser(request);
  const event = await eventQuery().get(String(request.params.eventId), MASTER);
  const rows = await new Parse.Query('EventUser').equalTo('event', event).include('card').find(MASTER);
  const requests = await requestsOf(event, user);
  return rows.filter((row) => row.get('user').id !== user.id && row.get('card')).map((row) => {
    const other = row.get('user').id;
    const asked = requests.find((r) => [r.get('fromUser').id, r.get('toUser').id].includes(other));
    let status = 'Request';
    if (asked && asked.get('state') === 1) status = 'Exchanged';
    else if (asked) status = asked.get('fromUser').id === other ? 'Accept' : 'Pending';
    return shownAttendee(row, event, status);
  });
});

Parse.Cloud.define('GetEventInvites', async (request) => {
  const user = requireUser(request);
  const requests = await new Parse.Query('EventRequest').equalTo('toUser', userPointer(user)).equalTo('state', 0)
    .include('event').include('event.owner').find(MASTER);
  const shown = [];
  for (const r of requests) {
    const row = await new Parse.Query('EventUser').equalTo('event', r.get('event')).equalTo('user', r.get('fromUser'))
      .include('card').first(MASTER);
    if (row) shown.push(shownAttendee(row, r.get('event'), 'Accept'));
  }
  return shown;
});

Parse.Cloud.define('RequestEventUser', async (request) => {
  const user = requireUser(request);
  const event = await eventQuery().get(String(request.params.eventId), MASTER);
  const toUser = Parse.User.createWithoutData(idOf(request.params.toUser));
  const mine = await attendee(event, user);
  if (!mine || !(await attendee(event, toUser))) {
    throw fail('NOT_ATTENDING');
  }
  const row = new Parse.Object('EventRequest');
  row.set({ event, fromUser: userPointer(user), toUser, state: 0 });
  row.setACL(new Parse.ACL());
  await row.save(null, MASTER);
  const card = await masterCard(user);
  await push(toUser, user, 'event_invite', { objectId: row.id, status: 'Accept', fromName: card.get('fullName'),
    eventName: event.get('title'), eventId: event.id, event: pushedEvent(event), eventCardId: mine.id,
    fromCardImage: card.get('cardImage') },
  'com.pelnetro.zappointplus.NEW_EVENT_REQUEST',
  { 'loc-key': 'NOTIFICATION_EXCHANGE_REQUEST', 'loc-args': [card.get('fullName') || '', event.get('title')] });
  return 'ok';
});

Parse.Cloud.define('AcceptEventUser', async (request) => {
  const user = requireUser(request);
  const event = await eventQuery().get(String(request.params.eventId), MASTER);
  const fromUser = Parse.User.createWithoutData(idOf(request.params.fromUser));
  const asked = await new Parse.Query('EventRequest').equalTo('event', event).equalTo('fromUser', fromUser)
    .equalTo('toUser', userPointer(user)).equalTo('state', 0).first(MASTER);
  if (!asked) {
    throw fail('NOT_FOUND');
  }
  asked.set('state', 1);
  await asked.save(null, MASTER);
  const theirs = await masterCard(fromUser);
  const mine = await masterCard(user);
  const card = await saveCopy(theirs, user);
  await saveCopy(mine, fromUser);
  const row = await attendee(event, user);
  await push(fromUser, user, 'event_invite', { objectId: asked.id, status: 'Exchanged', fromName: mine.get('fullName'),
    eventName: event.get('title'), eventId: event.id, event: pushedEvent(event), eventCardId: row.id,
    fromCardImage: mine.get('cardImage') },
  'com.pelnetro.zappointplus.NEW_EVENT_ACCEPT',
  { 'loc-key': 'NOTIFICATION_ACCEPT_EXCHANGE', 'loc-args': [mine.get('fullName') || '', event.get('title')] });
  return card;
});

// Accounts: a purchase sets the user's tier for a month. The tiers' research quotas.
const TIERS = { scan_1m_free_plus: { userType: 'plus', faceQuota: 5 }, scan_1m_free_premium: { userType: 'premium', faceQuota: 20 } };

// The user's account as the app reads it (ZpUser).
function shownUser(user) {
  return { objectId: user.id, isFaceUser: user.get('isFaceUser') === true, faceQuota: user.get('faceQuota') || 0,
    expirationDate: user.get('expirationDate'), userType: user.get('userType') || 'free' };
}

Parse.Cloud.define('saveFaceOrder', async (request) => {
  const user = await requireUser(request).fetch(MASTER);
  const params = request.params;
  const tier = TIERS[params.productId];
  if (params.developerPayload !== user.id || !tier || Number(params.purchaseState) === 1) {
    throw fail('INVALID_ORDER');
  }
  const order = new Parse.Object('Order');
  order.set({ user: userPointer(user), orderId: String(params.orderId), productId: params.productId,
    purchaseTime: Number(params.purchaseTime), purchaseToken: String(params.purchaseToken || '') });
  order.setACL(new Parse.ACL());
  await order.save(null, MASTER);
  const expires = new Date(Number(params.purchaseTime) || Date.now());
  expires.setMonth(expires.getMonth() + 1);
  user.set({ userType: tier.userType, isFaceUser: true, faceQuota: tier.faceQuota, expirationDate: expires });
  await user.save(null, MASTER);
  return shownUser(user);
});

Parse.Cloud.define('updatePurchaseState', async (request) => shownUser(await requireUser(request).fetch(MASTER)));

Parse.Cloud.define('setUserExpirationDate', async (request) => {
  const user = await requireUser(request).fetch(MASTER);
  user.set('expirationDate', new Date(request.params.expireDate.iso || request.params.expireDate));
  await user.save(null, MASTER);
  return shownUser(user);
});

// The portrait search is the maker's service and is not rebuilt: its stand-in offers the card's
// own stored pictures as the candidates (FaceData {card, faceImages, selectedImageIndex, isDone}).
Parse.Cloud.define('researchFaceData', async (request) => {
  const user = await requireUser(request).fetch(MASTER);
  const card = await ownCard(user, { objectId: request.params.objectId });
  if (!(user.get('faceQuota') > 0)) {
    throw fail('NO_QUOTA');
  }
  const pictures = ['cardImage', 'backCardImage', 'potraitImage'].map((key) => card.get(key)).filter(Boolean);
  const face = (await new Parse.Query('FaceData').equalTo('card', card).first(MASTER)) || new Parse.Object('FaceData');
  face.set({ card, user: userPointer(user), faceImages: pictures, selectedImageIndex: -1, isDone: true });
  face.setACL(new Parse.ACL());
  await face.save(null, MASTER);
  user.increment('faceQuota', -1);
  await user.save(null, MASTER);
  card.set({ faceState: 3, faceDate: new Date() });
  await card.save(null, MASTER);
  return card;
});

Parse.Cloud.define('getFaceData', async (request) => {
  const user = requireUser(request);
  const card = await ownCard(user, { objectId: request.params.objectId });
  const face = await new Parse.Query('FaceData').equalTo('card', card).first(MASTER);
  if (!face) {
    return null;
  }
  return { card: card._toFullJSON(), faceImages: face.get('faceImages'), selectedImageIndex: face.get('selectedImageIndex'),
    isDone: face.get('isDone'), user: { __type: 'Pointer', className: '_User', objectId: user.id } };
});

Parse.Cloud.define('updateFaceData', async (request) => {
  const user = requireUser(request);
  const card = await ownCard(user, { objectId: request.params.objectId });
  const face = await new Parse.Query('FaceData').equalTo('card', card).first(MASTER);
  const index = Number(request.params.selectedImageIndex);
  if (!face || !face.get('faceImages')[index]) {
    throw fail('NOT_FOUND');
  }
  face.set('selectedImageIndex', index);
  await face.save(null, MASTER);
  card.set({ potraitImage: face.get('faceImages')[index], faceState: 4 });
  await card.save(null, MASTER);
  return card;
});
