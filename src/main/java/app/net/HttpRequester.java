package app.net;

import java.io.IOException;

import app.proxy.Notice;

/** Fetches a page, answering with the URL reached (tag) and the body (message). */
public interface HttpRequester {
    Notice fetch(String url) throws IOException;
}
