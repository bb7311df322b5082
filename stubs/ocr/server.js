// Stand-in for the two cloud OCR services the app uses, which cannot be had here: the business-card
// OCR service that MitavikClient speaks to (processBusinessCard, getTaskStatus, the result XML) and
// Google Vision's images:annotate TEXT_DETECTION. Both really read the uploaded image with Debian's
// tesseract. Listens on 127.0.0.1:${OCR_PORT:-1338}; BuildConfig.OCR_SERVER_URL points the app here.
'use strict';
const http = require('http');
const fs = require('fs');
const os = require('os');
const path = require('path');
const { execFile } = require('child_process');

const PORT = Number(process.env.OCR_PORT || 1338);
const BASE = `http://127.0.0.1:${PORT}`;
// The credentials the app's server hands out in its config (mitavikOcrApplicationId/Password).
const AUTH = 'Basic ' + Buffer.from('quarevia-local:quarevia-local').toString('base64');
const tasks = new Map();

// tesseract's TSV: one row per page, block, paragraph, line and word (level 1..5).
function readImage(file) {
  return new Promise((resolve, reject) => {
    execFile('tesseract', [file, 'stdout', '--psm', '3', 'tsv'], { maxBuffer: 1 << 24 }, (err, out) => {
      if (err) return reject(err);
      const rows = out.trim().split('\n').slice(1).map((line) => line.split('\t')).map((c) => ({
        level: +c[0], block: +c[2], par: +c[3], line: +c[4], left: +c[6], top: +c[7], width: +c[8],
        height: +c[9], conf: +c[10], text: c[11] || '' }));
      resolve(rows);
    });
  });
}

function lines(rows) {
  const byLine = new Map();
  rows.filter((r) => r.level === 5 && r.text.trim() && r.conf > 0).forEach((w) => {
    const key = `${w.block}.${w.par}.${w.line}`;
    if (!byLine.has(key)) byLine.set(key, []);
    byLine.get(key).push(w);
  });
  return [...byLine.values()].map((words) => ({ text: words.map((w) => w.text).join(' '),
    height: Math.max(...words.map((w) => w.height)), top: Math.min(...words.map((w) => w.top)) }));
}

const JOB = /\b(manager|director|engineer|officer|president|ceo|cto|cfo|sales|buyer|designer|developer|consultant|assistant|head|lead|chief|founder|partner|specialist|analyst)\b/i;
const COMPANY = /\b(inc|ltd|llc|co|corp|corporation|company|gmbh|limited|group|studio|labs?|works|industries|holdings)\b\.?/i;

// The lines of a card, each given the kind of field it holds.
function fields(rows) {
  const found = [];
  const rest = [];
  for (const line of lines(rows)) {
    const email = line.text.match(/[\w.+-]+@[\w-]+(\.[\w-]+)+/);
    const phone = line.text.replace(/[^\d+]/g, '').length >= 7 && /[\d][\d\s().+-]{6,}/.test(line.text);
    if (email) found.push({ type: 'Email', value: email[0] });
    else if (/\b(www\.|https?:)/i.test(line.text)) found.push({ type: 'Web', value: line.text });
    else if (phone) found.push({ type: /fax/i.test(line.text) ? 'Fax' : /mob|cell/i.test(line.text) ? 'Mobile' : 'Phone',
      value: line.text.replace(/^[^\d+(]+/, '') });
    else if (JOB.test(line.text)) found.push({ type: 'Job', value: line.text });
    else if (COMPANY.test(line.text)) found.push({ type: 'Company', value: line.text });
    else rest.push(line);
  }
  // The name is the largest of the remaining lines; the others are taken for the address.
  rest.sort((a, b) => b.height - a.height || a.top - b.top);
  if (rest.length) found.push({ type: 'Name', value: rest.shift().text });
  if (!found.some((f) => f.type === 'Company') && rest.length) found.push({ type: 'Company', value: rest.shift().text });
  rest.forEach((line) => found.push({ type: 'Address', value: line.text }));
  return found;
}

function xmlText(s) {
  return s.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
}

function taskXml(task) {
  return `<?xml version="1.0" encoding="utf-8"?><response><task id="${task.id}" status="${task.status}"`
    + ` estimatedProcessingTime="1"${task.status === 'Completed' ? ` resultUrl="${BASE}/result/${task.id}"` : ''}/></response>`;
}

function cardXml(found) {
  return '<?xml version="1.0" encoding="utf-8"?><document><businessCard imageRotation="noRotation">'
    + found.map((f) => `<field type="${f.type}"><value>${xmlText(f.value)}</value></field>`).join('')
    + '</businessCard></document>';
}

// The single file part of a multipart/form-data body.
function uploadedFile(body, contentType) {
  const boundary = Buffer.from('--' + /boundary=([^;]+)/.exec(contentType)[1]);
  const start = body.indexOf(boundary);
  const headEnd = body.indexOf('\r\n\r\n', start) + 4;
  const end = body.indexOf(Buffer.concat([Buffer.from('\r\n'), boundary]), headEnd);
  return body.subarray(headEnd, end);
}

function saved(bytes) {
  const file = path.join(os.tmpdir(), `ocr-${process.pid}-${Date.now()}-${Math.random().toString(16).slice(2)}`);
  fs.writeFileSync(file, bytes);
  return file;
}

function send(res, status, type, body) {
  res.writeHead(status, { 'Content-Type': type });
  res.end(body);
}

const server = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', async () => {
    const url = new URL(req.url, BASE);
    const body = Buffer.concat(chunks);
    try {
      if (url.pathname === '/processBusinessCard' && req.method === 'POST') {
        if (req.headers.authorization !== AUTH) return send(res, 401, 'text/xml', '<error>Unauthorized</error>');
        const task = { id: `task-${Date.now()}-${tasks.size}`, status: 'InProgress' };
        tasks.set(task.id, task);
        const file = saved(uploadedFile(body, req.headers['content-type']));
        readImage(file).then((rows) => {
          task.result = cardXml(fields(rows));
          task.status = 'Completed';
        }).catch(() => { task.status = 'ProcessingFailed'; }).finally(() => fs.unlink(file, () => {}));
        return send(res, 200, 'text/xml', taskXml(task));
      }
      if (url.pathname === '/getTaskStatus') {
        if (req.headers.authorization !== AUTH) return send(res, 401, 'text/xml', '<error>Unauthorized</error>');
        const task = tasks.get(url.searchParams.get('taskId'));
        if (!task) return send(res, 404, 'text/xml', '<error>No such task</error>');
        return send(res, 200, 'text/xml', taskXml(task));
      }
      if (url.pathname.startsWith('/result/')) {
        const task = tasks.get(url.pathname.slice('/result/'.length));
        if (!task || !task.result) return send(res, 404, 'text/xml', '<error>No result</error>');
        return send(res, 200, 'text/xml', task.result);
      }
      if (url.pathname === '/v1/images:annotate' && req.method === 'POST') {
        const request = JSON.parse(body.toString('utf8')).requests[0];
        const file = saved(Buffer.from(request.image.content, 'base64'));
        const rows = await readImage(file).finally(() => fs.unlink(file, () => {}));
        const page = rows.find((r) => r.level === 1) || { width: 0, height: 0 };
        const box = (x, y, w, h) => ({ vertices: [{ x, y }, { x: x + w, y }, { x: x + w, y: y + h }, { x, y: y + h }] });
        const words = rows.filter((r) => r.level === 5 && r.text.trim() && r.conf > 0);
        const text = lines(rows).map((l) => l.text).join('\n');
        const annotations = words.length === 0 ? [] : [{ locale: 'en', description: text, boundingPoly: box(0, 0, page.width, page.height) }]
          .concat(words.map((w) => ({ description: w.text, boundingPoly: box(w.left, w.top, w.width, w.height) })));
        return send(res, 200, 'application/json', JSON.stringify({ responses: [{ textAnnotations: annotations }] }));
      }
      send(res, 404, 'text/plain', 'not found');
    } catch (e) {
      send(res, 500, 'text/xml', `<error>${xmlText(String(e.message))}</error>`);
    }
  });
});
server.listen(PORT, '127.0.0.1', () => console.log(`listening on ${PORT}`));
