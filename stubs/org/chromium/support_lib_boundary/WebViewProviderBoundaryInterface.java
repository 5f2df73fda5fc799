// Stand-in for org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface, a library internal that the code names: plain, the members its callers use, no behaviour.
package org.chromium.support_lib_boundary;

public class WebViewProviderBoundaryInterface {
    public <T> T addWebMessageListener(java.lang.String a0, java.lang.String[] a1, widgets.ListenerInvocationHandler a2) { return null; }
}
