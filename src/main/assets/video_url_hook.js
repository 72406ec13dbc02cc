// Injected into every page by BrowFg: reports the media addresses the page plays or asks for
// through AppVideoBridge.onMediaUrl(pageUrl, mediaUrl).
(function () {
  if (window.__appVideoHook) return;
  window.__appVideoHook = true;
  var seen = {};
  var media = /\.(m3u8|mp4|flv|m4v|mov|webm|ts|mp3|m4a)(\?|#|$)/i;
  function report(url) {
    if (!url || typeof url !== 'string' || url.indexOf('blob:') === 0) return;
    try { url = new URL(url, location.href).href; } catch (e) { return; }
    if (seen[url]) return;
    seen[url] = true;
    try { AppVideoBridge.onMediaUrl(location.href, url); } catch (e) {}
  }
  function scan() {
    var nodes = document.querySelectorAll('video, audio, source');
    for (var i = 0; i < nodes.length; i++) report(nodes[i].currentSrc || nodes[i].src);
  }
  var open = XMLHttpRequest.prototype.open;
  XMLHttpRequest.prototype.open = function (method, url) {
    if (media.test(String(url))) report(String(url));
    return open.apply(this, arguments);
  };
  if (window.fetch) {
    var fetch0 = window.fetch;
    window.fetch = function (input) {
      var url = typeof input === 'string' ? input : (input && input.url);
      if (media.test(String(url))) report(String(url));
      return fetch0.apply(this, arguments);
    };
  }
  document.addEventListener('play', function (e) { report(e.target.currentSrc || e.target.src); }, true);
  new MutationObserver(scan).observe(document.documentElement, {childList: true, subtree: true});
  scan();
})();
