// Injected by DyWvCapturer into the hidden share page: reports the video's play address through
// AppDyResolve.onPlayAddr(playAddr, pageUrl) as soon as the page has one.
(function () {
  if (window.__appDyHook) return;
  window.__appDyHook = true;
  var done = false;
  function report(url) {
    if (done || !url || typeof url !== 'string' || url.indexOf('blob:') === 0) return;
    done = true;
    try { AppDyResolve.onPlayAddr(url, location.href); } catch (e) {}
  }
  function fromJson(text) {
    var m = /"play_addr"\s*:\s*\{[^}]*?"url_list"\s*:\s*\[\s*"([^"]+)"/.exec(text || '');
    if (m) report(m[1].replace(/\\u002F/g, '/').replace(/\\\//g, '/'));
  }
  var open = XMLHttpRequest.prototype.open;
  XMLHttpRequest.prototype.open = function () {
    this.addEventListener('load', function () { try { fromJson(this.responseText); } catch (e) {} });
    return open.apply(this, arguments);
  };
  if (window.fetch) {
    var fetch0 = window.fetch;
    window.fetch = function () {
      return fetch0.apply(this, arguments).then(function (r) {
        try { r.clone().text().then(fromJson); } catch (e) {}
        return r;
      });
    };
  }
  function scan() {
    var v = document.querySelector('video');
    if (v) report(v.currentSrc || v.src);
    var data = document.getElementById('RENDER_DATA');
    if (data) { try { fromJson(decodeURIComponent(data.textContent)); } catch (e) {} }
  }
  new MutationObserver(scan).observe(document.documentElement, {childList: true, subtree: true});
  scan();
})();
