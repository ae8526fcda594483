/* helpers shared by the detail pages */
function put(id, value) {
	var e = document.getElementById(id);
	e.textContent = value == null ? '' : String(value);
	(document.getElementById(id + '_row') || e).style.display = e.textContent ? '' : 'none';
}
function unescapeJs(s) {
	return s == null ? s : String(s).replace(/\\(u[0-9a-fA-F]{4}|[\s\S])/g, function (m, c) {
		return c.length == 5 ? String.fromCharCode(parseInt(c.substring(1), 16)) : {n: '\n', r: '\r', t: '\t'}[c] || c;
	});
}
