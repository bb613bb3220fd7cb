/*
 * Gathers the parameters of a browser streaming request and turns them into a single
 * length-prefixed message string. Setters fill the fields one at a time. getMessage builds the
 * message on first use and caches it. reset clears the request fields and the cache but keeps the
 * browser app, network and model name. Two static helpers turn a host into a packed IPv4 int and a
 * status code into its name, and toString gives a multi-line dump for logs; the fields are
 * package-private, so classes in this package can use them without the setters.
 */
package com.almero.app.video.browser;

import java.net.InetAddress;
import java.net.UnknownHostException;

import com.almero.app.video.common.VideoFeature;

public class BrowserInfo {
    /**
     * browserApp and network are set by the constructor of Interface2Browser and, like modelName,
     * survive reset.
     */
    String  browserApp;
    int         network;
    
    int     httpCount;
    String  http;
    String  parentUrl;
    String  url;
    String  message;
    String  host;
    String  cookie;
    String  subject;
    String  modelName;
    String  opt1;
    String  opt2;
    String  opt3;

    /**
     * Both are reset to these starting values by reset: status to 0 and position to -1.
     */
    int     status;
    int     position = -1;

    /**
     * Also clears message, so the next getMessage rebuilds it from the new values. subject becomes
     * the empty string, not null.
     */
    public void reset()
    {    
        httpCount = 0;
        http = null;
        parentUrl = null;
        url = null;
        message = null;
        host = null;
        cookie = null;
        subject = "";
        opt1 = null;
        opt2 = null;
        opt3 = null;
        
        status = 0;
        position = -1;
    }
    
    public void setBrowserApp(String browserApp) {
        this.browserApp = browserApp;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public void setHttpCount(int httpCount) {
        this.httpCount = httpCount;
    }

    public void setHttp(String http) {
        this.http = http;
    }

    public void setParentUrl(String parentUrl) {
        this.parentUrl = parentUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * modelName is read only by buildMessage, as field 5. reset keeps it and toString leaves it
     * out.
     */
    public void setModel(String modelName) {
        this.modelName = modelName;
    }

    public void setOpt1(String opt1) {
        this.opt1 = opt1;
    }

    public void setOpt2(String opt2) {
        this.opt2 = opt2;
    }

    public void setOpt3(String opt3) {
        this.opt3 = opt3;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBrowserApp() {
        return browserApp;
    }
    
    public int getNetwork() {
        return network;
    }

    public int getHttpCount() {
        return httpCount;
    }

    public String getHttp() {
        return http;
    }

    public String getParentUrl() {
        return parentUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getHost() {
        return host;
    }

    public String getCookie() {
        return cookie;
    }

    public String getSubject() {
        return subject;
    }

    public String getOpt1() {
        return opt1;
    }

    public String getOpt2() {
        return opt2;
    }

    public String getOpt3() {
        return opt3;
    }
    
    public int getStatus() {
        return status;
    }

    /** The start position of the request (extra CurentPos); -1 when it names none. */
    public int getPosition() {
        return position;
    }
    
    /**
     * Returns the cached message or builds it. While url is null nothing is built and null is
     * returned, so every call tries again. Setters do not clear the cache, so values set after the
     * first successful build appear only after reset.
     */
    public String getMessage() {
        if(message == null) {
            buildMessage();            
        }
        
        return message;
    }
    
    // Each field: a one-digit key, a four-digit length, then the value
    private void buildMessage() {
        StringBuffer strBuf = new StringBuffer(1024);
        
        // With no url, message stays null. When supportsLockscreen is false, the message is the
        // bare url. Otherwise the url is followed by "$\n" and one tagged field for each non-empty
        // value, in key order 0 to 5.
        if(url != null)
        {
            if(!VideoFeature.supportsLockscreen())
            {
                message = url;
            }
            else
            {
                strBuf.append(url);
                strBuf.append("$\n");
            
                // Example: cookie "ab=1" appends "0" and then "0004ab=1". A length of 10000 or
                // more prints with more than four digits, since %04d only sets a minimum width.
                if(cookie != null && cookie.length() > 0) {
                    strBuf.append("0");
                    strBuf.append(String.format("%04d%s", cookie.length(), cookie));
                }
            
                if(parentUrl != null && parentUrl.length() > 0) {
                    strBuf.append("1");
                    strBuf.append(String.format("%04d%s", parentUrl.length(), parentUrl));
                }
                
                if(host != null && host.length() > 0) {
                    strBuf.append("2");
                    strBuf.append(String.format("%04d%s", host.length(), host));
                }
            
                if(http != null && http.length() > 0) {
                    strBuf.append("3");
                    strBuf.append(String.format("%04d%s", http.length(), http));
                }
            
                // The count is written as text and prefixed with the length of that text, so
                // httpCount 12 adds "4", "0002", "12". A count of 0 or less is left out.
                if(httpCount > 0) {
                    strBuf.append("4");
                    String temp = String.format("%d", httpCount);
                    strBuf.append(String.format("%04d%s", temp.length(), temp));
                }
            
                // Field 5 is a fixed key=value list with the model name inserted, and network 2
                // appends two more pairs. Its length is counted after formatting.
                if(modelName != null && modelName.length() > 0) {
                    strBuf.append("5");
                    
                    String temp;
                    if(network == 2) {
                        temp = String.format("MAN=PC,CTN=%s,VCT=04,ACT=02,SCT=01,CLR=18,LCD=3,VER=0218,NW=2,BTR=02", modelName);
                    } else {
                        temp = String.format("MAN=PC,CTN=%s,VCT=04,ACT=02,SCT=01,CLR=18,LCD=3,VER=0218", modelName);
                    }
                    strBuf.append(String.format("%04d%s", temp.length(), temp));
                }
            
                strBuf.trimToSize();
            
                message = strBuf.toString();
            }
        }
    }
    
    // Packs the address into an int with the first octet in the low byte; -1 if the host is unknown
    public static int hostToIp(String host){

        int ret = -1;

        try {
            InetAddress addr = InetAddress.getByName(host);
            byte[] bytes = addr.getAddress();

            if (bytes.length == 4) {
                ret = ((bytes[3] & 0xFF) << 24) | ((bytes[2] & 0xFF) << 16) |
                            ((bytes[1] & 0xFF) << 8) | (bytes[0] & 0xFF);
            }
        } catch (UnknownHostException e) {
            // unresolved host keeps -1
        }

        return ret;
    }
    
    /**
     * Maps HTTP and RTSP-style status codes to names. Any other value, including 0 and negatives,
     * gives "ERROR_UNKNOWN", so the result is never null. It is static, though Interface2Browser
     * reaches it through an instance.
     */
    public static String describeStatusCode(int errorCode) {
        String errorString;
        switch(errorCode) {
        case 100:
            errorString = "CONTINUE";
            break;
        case 200:
            errorString = "OK";
            break;
        case 201:
            errorString = "CREATED";
            break;
        case 250:
            errorString = "LOW_ON_STORAGE";
            break;
        case 300:
            errorString = "MULTIPLE_CHOICES";
            break;
        case 301:
            errorString = "MOVED_PERMANENTLY";
            break;
        case 302:
            errorString = "MOVED_TEMPORARILY";
            break;
        case 303:
            errorString = "SEE_OTHER";
            break;
        case 305:
            errorString = "USE_PROXY";
            break;
        case 400:
            errorString = "BAD_REQUEST";
            break;
        case 401:
            errorString = "UNAUTHORIZED";
            break;
        case 402:
            errorString = "PAYMENT_REQUIRED";
            break;
        case 403:
            errorString = "FORBIDDEN";
            break;
        case 404:
            errorString = "NOT_FOUND";
            break;
        case 405:
            errorString = "METHOD_NOT_ALLOWED";
            break;
        case 406:
            errorString = "NOT_ACCEPTABLE";
            break;
        case 407:
            errorString = "PROXY_AUTHENTICATION_REQUIRED";
            break;
        case 408:
            errorString = "REQUEST_TIMEOUT";
            break;
        case 410:
            errorString = "GONE";
            break;
        case 411:
            errorString = "LENGTH_REQUIRED";
            break;
        case 412:
            errorString = "PRECONDITION_FAILED";
            break;
        case 413:
            errorString = "REQUEST_ENTITY_TOO_LARGE";
            break;
        case 414:
            errorString = "REQUEST_URI_TOO_LONG";
            break;
        case 415:
            errorString = "UNSUPPORTED_MEDIA_TYPE";
            break;
        case 430:
            errorString = "USE_PACKET_OVER";
            break;
        case 451:
            errorString = "PARAMETER_NOT_UNDERSTOOD";
            break;
        case 452:
            errorString = "CONFERENCE_NOT_FOUND";
            break;
        case 453:
            errorString = "NOT_ENOUGH_BANDWIDTH";
            break;
        case 454:
            errorString = "SESSION_NOT_FOUND";
            break;
        case 455:
            errorString = "METHOD_NOT_VALID_IN_THIS_STATE";
            break;
        case 456:
            errorString = "HEADER_FIELD_NOT_VALID_FOR_RESOURCE";
            break;
        case 457:
            errorString = "INVALID_RANGE";
            break;
        case 458:
            errorString = "PARAMETER_IS_READONLY";
            break;
        case 459:
            errorString = "AGGREGATE_OPERATION_NOT_ALLOWED";
            break;
        case 460:
            errorString = "ONLY_AGGREGATE_OPERATION_ALLOWED";
            break;
        case 461:
            errorString = "UNSUPPORTED_TRANSPORT";
            break;
        case 462:
            errorString = "DESTINATION_UNREACHABLE";
            break;
        case 500:
            errorString = "INTERNAL_SERVER_ERROR";
            break;
        case 501:
            errorString = "NOT_IMPLEMENTED";
            break;
        case 502:
            errorString = "BAD_GATEWAY";
            break;
        case 503:
            errorString = "SERVICE_UNAVAILABLE";
            break;
        case 504:
            errorString = "GATEWAY_TIMEOUT";
            break;
        case 505:
            errorString = "RTSP_VERSION_NOT_SUPPORTED";
            break;
        case 551:
            errorString = "OPTION_NOT_SUPPORTED";
            break;
        default:
            errorString = "ERROR_UNKNOWN";
            break;
        }

        return errorString;
    }
    
    /**
     * Writes one field per line for logs, and null fields print as "null". status, position,
     * modelName and message are not included.
     */
    @Override
    public String toString()
    {
        StringBuffer strBuf = new StringBuffer(1024);

        strBuf.append(String.format(" BrowerApp : %s \n", browserApp));
        strBuf.append(String.format(" Network   : %d \n", network));
        strBuf.append(String.format(" HttpCnt   : %d \n", httpCount));
        strBuf.append(String.format(" Http      : %s \n", http));
        strBuf.append(String.format(" ParentURL : %s \n", parentUrl));
        strBuf.append(String.format(" URL       : %s \n", url));
        strBuf.append(String.format(" Host      : %s \n", host));
        strBuf.append(String.format(" Cookie    : %s \n", cookie));
        strBuf.append(String.format(" Subject   : %s \n", subject));
        strBuf.append(String.format(" Opt1      : %s \n", opt1));
        strBuf.append(String.format(" Opt2      : %s \n", opt2));
        strBuf.append(String.format(" Opt3      : %s \n", opt3));

        strBuf.trimToSize();
        return strBuf.toString();
    }
    
}
