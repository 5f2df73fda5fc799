// Page side of the "obbemexMedia" bridge: reports the first <video>'s state to the app and obeys
// the commands the app posts back (play, toggle, seek, position, text, audio, quality, chrome,
// resume, restart).
(function () {
  if (typeof obbemexMedia === "undefined" || window.__obbemexControls) return;
  window.__obbemexControls = true;

  function video() { return document.querySelector("video"); }

  function list(items, label, selected) {
    var out = [];
    for (var i = 0; items && i < items.length; i++) out.push({ label: label(items[i], i), selected: selected(items[i], i) });
    return out;
  }

  function state() {
    var v = video();
    if (!v) return null;
    return {
      duration: isFinite(v.duration) ? v.duration : 0,
      position: v.currentTime,
      paused: v.paused,
      ended: v.ended,
      resume: false,
      textTracks: list(v.textTracks, function (t, i) { return t.label || t.language || "Sottotitoli " + (i + 1); },
        function (t) { return t.mode === "showing"; }),
      audioTracks: list(v.audioTracks, function (t, i) { return t.label || t.language || "Audio " + (i + 1); },
        function (t) { return t.enabled; }),
      qualities: []
    };
  }

  function report() {
    var s = state();
    if (s) obbemexMedia.postMessage(JSON.stringify(s));
  }

  obbemexMedia.onmessage = function (event) {
    var v = video();
    var command;
    try { command = JSON.parse(event.data); } catch (e) { return; }
    if (!v) return;
    switch (command.action) {
      case "play": case "resume": v.play(); break;
      case "toggle": if (v.paused) v.play(); else v.pause(); break;
      case "seek": v.currentTime = Math.max(0, v.currentTime + command.delta); break;
      case "position": v.currentTime = Math.max(0, command.position); break;
      case "restart": v.currentTime = 0; v.play(); break;
      case "chrome": v.controls = !!command.enabled; break;
      case "text":
        for (var i = 0; i < v.textTracks.length; i++) v.textTracks[i].mode = i === command.index ? "showing" : "disabled";
        break;
      case "audio":
        for (var j = 0; v.audioTracks && j < v.audioTracks.length; j++) v.audioTracks[j].enabled = j === command.index;
        break;
      case "quality": break;
    }
    report();
  };

  setInterval(report, 1000);
})();
