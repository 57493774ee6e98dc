/*
 * Builds JavaScript URLs that fill login forms in a WebView and, for domains that are not enabled,
 * also report the domain through window.JSInterfaceSSO and click the form's submit input. One
 * lazily created instance keeps domainStates, which maps each domain to an enabled flag.
 * loadDomains seeds the map, enableDomain and resetDomains change the flags, and the script
 * getters read them, so a domain must be in the map before a getter is called.
 */
package unnamed;

import android.webkit.WebView;

import java.util.Hashtable;

public class AutoLoginHelper {

    /**
     * Its two %s slots, username then password, sit inside double quotes, which is why
     * escapeJsString escapes quotes and backslashes. Every form with both a text or email input
     * and a password input gets all of those inputs filled, and formEle keeps the first such form.
     */
    private static final String fillFormScript=
            "javascript: "
                    + "var usernameEles = new Array();"
                    + "var passwordEles = new Array();"
                    + "var formEle = null;"
                    + "var btnSubmit = null;"
                    + "var allforms = document.getElementsByTagName(\"form\");"
                    + "for (var i = 0; i < allforms.length; i++) {"
                    + "  var inputs = allforms[i].getElementsByTagName(\"input\");"
                    + "  for (var j = 0; j < inputs.length; j++) {"
                    + "    var input_type = inputs[j].type.toLowerCase();"
                    + "    if ((input_type === \"text\") || (input_type === \"email\")) {"
                    + "      usernameEles.push(inputs[j]);"
                    + "    } else if (inputs[j].type.toLowerCase() === \"password\") {"
                    + "      passwordEles.push(inputs[j]);"
                    + "    }"
                    + "  }"
                    + "  if ((usernameEles.length > 0) && (passwordEles.length > 0)) {"
                    + "    for (var k = 0; k < usernameEles.length; k++) {"
                    + "      usernameEles[k].value = \"%s\";"
                    + "    }"
                    + "    for (var k = 0; k < passwordEles.length; k++) {"
                    + "      passwordEles[k].value = \"%s\";"
                    + "    }"
                    + "    if (null == formEle) {"
                    + "      formEle = allforms[i];"
                    + "    }"
                    + "  }"
                    + "  usernameEles.length = 0;"
                    + "  passwordEles.length = 0;"
                    + "}";

    private static AutoLoginHelper instance=null;

    /**
     * Appended after fillFormScript so it can read formEle; its single %s takes the domain. It
     * does nothing when no form qualified, and otherwise clicks only the first input of type
     * submit.
     */
    private static final String submitSsoScript=
            "if (null != formEle) {"
                    + "  window.JSInterfaceSSO.getSSOResult(\"%s\");"
                    + "  var btnSubmits = formEle.getElementsByTagName(\"input\");"
                    + "  for (var i = 0; i < btnSubmits.length; i++) {"
                    + "    if (btnSubmits[i].type.toLowerCase() === \"submit\") {"
                    + "      btnSubmits[i].click();"
                    + "      break;"
                    + "    }"
                    + "  }"
                    + "}";

    private Hashtable<String,Boolean> domainStates=new Hashtable<String,Boolean>();

    public static AutoLoginHelper getInstance()
    {
        if(instance==null)
        {
            // Created on the first call and reused afterwards.
            instance=new AutoLoginHelper();
        }
        return instance;
    }

    private boolean isDomainEnabled(String domain)
    {
        // Precondition: domain must be a key, because Hashtable.get returns null otherwise and
        // unboxing that null throws NullPointerException; a null domain throws as well.
        return domainStates.get(domain).booleanValue();
    }

    public void clearDomains()
    {
        domainStates.clear();
    }

    public void loadDomains()
    {
        // Clearing first drops domains that are no longer configured and resets every flag to
        // false; a null config leaves the map empty.
        clearDomains();
        WebAppList webApps=ArpConfig.getInstance().getWebAppConfig();
        if(webApps==null)
        {
            return;
        }

        for(int i=0;i<webApps.getCount();i++)
        {
            WebAppList.WebApp webApp=webApps.getWebApp(i);
            // Several apps on one domain collapse into one key; null or empty domains are skipped.
            String domain=UrlUtils.getDomain(webApp.getUrl());
            if(domain!=null&&domain.length()>0)
            {
                domainStates.put(domain,Boolean.FALSE);
            }
        }
    }

    public String getFillScript(String domain){
        String fillFormStrBuffer = "";
        if (isDomainEnabled(domain)) {
            fillFormStrBuffer="";
        }else{
            fillFormStrBuffer=submitSsoScript;
        }
        // Both credential slots get empty strings. For an enabled domain only two %s remain and
        // String.format ignores the extra domain argument; otherwise the domain fills the SSO
        // slot.
        return String.format(fillFormScript+fillFormStrBuffer,"","",domain);
    }

    public String getFillScriptWithCredentials(String domain) {

        String fillFormStrBuffer = "";
        if (isDomainEnabled(domain)) {
            fillFormStrBuffer="";
        }else{
            fillFormStrBuffer=submitSsoScript;
        }
        // A null user name or password comes back null from escapeJsString, and String.format
        // prints it as the text null.
        return String.format(fillFormScript+fillFormStrBuffer,
                escapeJsString(VpnManager.getInstance().getUserName()),
                escapeJsString(VpnManager.getInstance().getAuthPassword()),domain);
    }

    // Escapes a value for use inside a double-quoted JavaScript string literal.
    private static String escapeJsString(String value)
    {
        if(value==null)
        {
            return null;
        }
        StringBuilder escaped=new StringBuilder(value.length());
        for(int i=0;i<value.length();i++)
        {
            char ch=value.charAt(i);
            switch(ch)
            {
                case '\\': escaped.append("\\\\"); break;
                case '"': escaped.append("\\\""); break;
                case '\'': escaped.append("\\'"); break;
                case '\n': escaped.append("\\n"); break;
                case '\r': escaped.append("\\r"); break;
                // U+2028 and U+2029 end a line in JavaScript source, so they are escaped like \n
                // and \r.
                case '\u2028': escaped.append("\\u2028"); break;
                case '\u2029': escaped.append("\\u2029"); break;
                default: escaped.append(ch); break;
            }
        }
        return escaped.toString();
    }

    // Disable autologin for all domains.
    public void resetDomains()
    {
        // Calling put on an existing key only replaces its value, so iterating keySet is
        // undisturbed and every key is kept.
        for (String domain : domainStates.keySet() ) {
            domainStates.put(domain, Boolean.FALSE);
        }
    }

    // Enable autologin for specific domain.
    public void enableDomain (String domain) {
        // Adds the domain if it is absent, which makes hasDomain true even for an unconfigured
        // domain.
        domainStates.put(domain, Boolean.TRUE);
    }

    // Check if a domain is in the auto-login list.
    public boolean hasDomain (String domain) {
        return domainStates.containsKey(domain);
    }

    // Does nothing.
    public void prepareWebView (WebView webView) {
    }

}
