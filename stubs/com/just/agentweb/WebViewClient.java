// Stand-in for AgentWeb (com.just.agentweb, not served by any registry): its view client, android's
// own WebViewClient.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
