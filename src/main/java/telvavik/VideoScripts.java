/*
 * Builds a javascript: URL that installs a capturing play listener on the page. When a video
 * starts, or a frame that holds a playing video, its src is reported through
 * window.set.onVideoSrcItercept. Without a src, the src values of its source children go as a JSON
 * array through onVideoSourcesItercept. Every URL is made absolute first, and both calls add the
 * document title and location.
 */
package telvavik;

public class VideoScripts
{
    /**
     * Returns fixed text, and the bridge must already be registered as "set" when a video plays;
     * otherwise the page's callbacks fail on an undefined window.set.
     */
    public static String getInjectedScript()
    {
        // toAbsoluteUrl checks four cases in order. A //host path gets the page protocol, anything
        // containing :// is kept, a /path gets the origin, and anything else is joined to the page
        // href up to its last slash; for example v.mp4 on a page at /a/b.html becomes /a/v.mp4
        // under that host. The listener uses the capture phase because play events do not bubble.
        // A video with source tags but none carrying src still sends "[]". In a frame only the
        // first playing video counts, and none playing means nothing is sent.
        return "javascript:function toAbsoluteUrl(url){" +
                "    if(url.search(/^\\/\\//) != -1) return window.location.protocol + url;" +
                "    if(url.search(/:\\/\\//) != -1) return url;" +
                "    if(url.search(/^\\//)   != -1) return window.location.origin + url;" +
                "    return window.location.href.match(/(.*\\/)/)[0] + url;" +
                "}" +
                "" +
                "function getSources(mediaTag){" +
                "    var sources = mediaTag.getElementsByTagName(\"source\");" +
                "    var sourceUrls = [];" +
                "" +
                "    if(sources.length == 0)" +
                "    {" +
                "        return null;" +
                "    }" +
                "" +
                "    for(var i = 0; i < sources.length; ++i)" +
                "    {" +
                "        if(sources[i].hasAttribute(\"src\"))" +
                "        {" +
                "            sourceUrls.push(toAbsoluteUrl(sources[i].getAttribute(\"src\")));" +
                "        }" +
                "    }" +
                "" +
                "    return sourceUrls;" +
                "}" +
                "" +
                "function processMediaTag(mediaTag, srcCallBack, sourcesCallBack){" +
                "    if(!mediaTag)" +
                "    {" +
                "        return;" +
                "    }" +
                "    " +
                "    if(mediaTag.hasAttribute(\"src\"))" +
                "    {" +
                "        srcCallBack(toAbsoluteUrl(mediaTag.getAttribute(\"src\")));" +
                "        return;" +
                "    }" +

                "    var sourceUrls = getSources(mediaTag);" +
                "    if(sourceUrls)" +
                "    {" +
                "        sourcesCallBack(JSON.stringify(sourceUrls));" +
                "        return;" +
                "    }" +
                "}" +
                "" +
                "function getFirstPlayingMediaTag(mediaTags){" +
                "    for(var i = 0; i < mediaTags.length; ++i)" +
                "    {" +
                "        if(!mediaTags[i].paused && !mediaTags[i].ended)" +
                "        {" +
                "            return mediaTags[i];" +
                "        }" +
                "    }" +
                "    " +
                "    return null;" +
                "}" +
                "" +
                "function onVideoSrcItercept(url)" +
                "     { window.set.onVideoSrcItercept(url,document.title , document.location.href);     }" +
                "function onVideoSourcesItercept(url) { window.set.onVideoSourcesItercept(url,document.title , document.location.href); }" +
                "" +
                "function processVideoEvent(event){" +
                "    if(event.target.nodeName.toUpperCase() === \"VIDEO\")" +
                "    {" +
                "        processMediaTag(event.target, onVideoSrcItercept, onVideoSourcesItercept);" +
                "    }" +
                "    else if(event.target.contentDocument " +
                "&& event.target.contentDocument.getElementsByTagName('VIDEO').length > 0)" +
                "    {" +
                "        var videoTags = event.target.contentDocument.getElementsByTagName('VIDEO');" +
                "" +
                "        processMediaTag(getFirstPlayingMediaTag(videoTags), onVideoSrcItercept, onVideoSourcesItercept);" +
                "    }" +
                "}" +
                "" +
                "document.addEventListener(\"play\", processVideoEvent, true);";
    }
}
