// Shared by the bundled camera pages: reads the page's query and shows a picture or a stream
// filling the page, telling the app through Android_JSInterface when it has loaded or failed.

function param(name) {
  return new URLSearchParams(location.search).get(name) || '';
}

// All that follows name= in the query, for a last parameter holding an address with its own query.
function rest(name) {
  var q = location.search.substring(1), i = q.indexOf(name + '=');
  return i == -1 ? '' : q.substring(i + name.length + 1);
}

function done(loaded) {
  if (window.Android_JSInterface) Android_JSInterface.loadComplete(loaded);
}

function log(message) {
  if (window.Android_JSInterface) Android_JSInterface.log(message);
}

function fill(el) {
  el.style.cssText = 'position:fixed;top:0;left:0;width:100%;height:100%;border:0;object-fit:contain;background:#000';
  document.body.appendChild(el);
  return el;
}

// A picture, fetched again every refreshMs (none when 0) with a time stamp that defeats caches.
function showImage(src, refreshMs) {
  var img = fill(document.createElement('img'));
  var first = true;
  img.onload = function () { if (first) { first = false; done(true); } };
  img.onerror = function () { log('error loading image ' + img.src); first = true; done(false); };
  function load() {
    img.src = src + (src.indexOf('?') == -1 ? '?' : '&') + 't=' + new Date().getTime();
  }
  img.src = src;
  if (refreshMs > 0) setInterval(load, refreshMs);
  return img;
}

// A video or a live stream (HLS .m3u8 plays in the web view's own player).
function showVideo(src) {
  var video = fill(document.createElement('video'));
  video.autoplay = true;
  video.muted = true;
  video.loop = true;
  video.controls = true;
  video.setAttribute('playsinline', '');
  video.addEventListener('playing', function () { done(true); });
  video.addEventListener('error', function () { log('error loading video ' + src); done(false); });
  video.src = src;
  return video;
}

// A picture or a stream, by the address.
function showSource(src, refreshMs) {
  if (!src) { log('no source'); done(false); return null; }
  return /\.(m3u8|mp4)(\?|$)/i.test(src) ? showVideo(src) : showImage(src, refreshMs);
}
