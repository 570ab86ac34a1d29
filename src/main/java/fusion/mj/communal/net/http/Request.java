/*
 * Holds one HTTP request's URL, method, headers, parameters and timeouts, and derives from them
 * what the connection layer needs. The constructors chain down to the full one, filling in default
 * connect and read timeouts and merging caller headers over a static default set. getBody
 * form-encodes the parameter map in UTF-8. getBaseUrl reduces the URL to its path plus the ct and
 * ac query values. getPreParams derives a key from the ts query value to decrypt the p value.
 * isDoInput and isDoOutput turn the METHOD code into connection flags.
 */
package fusion.mj.communal.net.http;

import android.net.Uri;
import android.text.TextUtils;

import fusion.mj.communal.utils.encode.Encryption;
import fusion.mj.communal.utils.encode.MD5Provider;
import fusion.mj.communal.utils.various.StrUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 定义请求类，将上传地址，Headers 请求参数，请求方法
 */
public class Request {

    /** 开发者 设置的默认值*/
    private static final int TIMEOUT = 10 * 1000;
    /**
     * Both defaults are in milliseconds: 10000 for connecting and 15000 for reading.
     */
    private static final int READTIMEOUT = 15 * 1000;
    private int timeout; // 超时连接时间
    private int readtimeout; // 超时读取时间
    private String url;  // 终点地址

    private String baseUrl;
    private int method; // 请求的方式

    /**
     * Shared by every instance; a request built without headers holds this very map, so changes
     * made through getHeader on such a request reach all of them.
     */
    static Map<String, String> defaultHeader ;
    private Map<String, String> header;  // 头部描述的参数
    private Map<String, Object> params;  // 请求参数
    private String preParams;  //预先处理参数

    static {//设置默认头部参数
        defaultHeader = new HashMap<>();
        defaultHeader.put("Accept-Encoding", "gzip");
        defaultHeader.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
    }

    /**
     * 使用Map来接收Request的定义
     *
     * @param url    访问的地址URL
     * @param method 请求的方式
     */
    public Request(String url, int method) {
        this(url, method, null, null);
    }

    public Request(String url, int method, Map<String, String> header, Map<String, Object> params) {
        this(TIMEOUT, READTIMEOUT, url, method, header, params);

    }

    /**
     * @param timeout   链接超时时间
     * @param readtimeout 读取超时时间
     * @param url       访问的地址URL
     * @param method    请求的方式
     * @param header    http头部所描述的参数
     * @param params    上传参数列表
     */
    public Request(int timeout, int readtimeout, String url, int method, Map<String, String> header, Map<String, Object> params) {
        this.timeout = timeout;
        this.readtimeout = readtimeout;
        this.url = url;
        this.method = method;
        this.params = params;
        // With no caller headers the default map is reused as is; otherwise a copy is made and
        // caller values override defaults of the same name, e.g. a caller Content-Type replaces
        // the form type.
        if (header == null){
            this.header = defaultHeader;
        }else{
            this.header = new HashMap<>(defaultHeader);
            this.header.putAll(header);
        }
    }

    /* ------------------------------ 私有方法 ------------------------------ */

    /**
     * 编码参数
     *
     * @param params  请求的参数Map
     * @param paramsEncoding 参数的编码
     * @return byte[] 用户请求的参数
     */
    private byte[] encodeParameters(Map<String, Object> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            // Entries with a null key or value are skipped, and each kept pair is followed by '&',
            // so {a=1, b="x y"} becomes "a=1&b=x+y&" in whatever order the map iterates.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(String.valueOf(entry.getValue()), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // UTF-8 is a standard charset every JVM supports, so with the default
            // getParamsEncoding this branch is not reached; any other failure is rethrown
            // unchecked.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /* ------------------------------ 数据封装 ------------------------------ */

    public String getBaseUrl(){
        int queryIndex = url.indexOf("?");
        // 没有查询部分时直接返回原地址
        if (queryIndex < 0) {
            return url;
        }
        String baseUrl = url.substring(0, queryIndex);
        //先判断是否是多参数
        Set<String> queryParameterNames = Uri.parse(url).getQueryParameterNames();
        // An empty path before '?', or a query with no parameter names, falls back to the full
        // original URL.
        if(TextUtils.isEmpty(baseUrl)||queryParameterNames.size() == 0){
            return url;
        }
        if(queryParameterNames.contains("ct")){
            String ct = Uri.parse(url).getQueryParameter("ct");
            // The substring taken before the first '?' never contains '?', so ct always opens the
            // new query with '?', and ac uses '&' only when ct was added first.
            baseUrl = baseUrl + (baseUrl.contains("?")?"&ct=":"?ct=") + ct;
        }
        if(queryParameterNames.contains("ac")){
            String ac = Uri.parse(url).getQueryParameter("ac");
            baseUrl = baseUrl + (baseUrl.contains("?")?"&ac=":"?ac=") + ac;
        }
        return baseUrl;
    }


    /**
     * 获取提交的数据
     *
     * @return byte[]
     */
    public byte[] getBody() {
        Map<String, Object> params = this.params;
        // Null or empty params give a null body rather than an empty array.
        if (params != null && params.size() > 0) {

            return encodeParameters(params, getParamsEncoding());
        }
        return null;
    }

    /**
     * 参数编码的类型
     *
     * @return Utf-8
     */
    protected String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    /**
     * 提交类型
     *
     * @return String
     */
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }
    /**
     * 获取预先处理参数
     *
     */
    public String getPreParams() {
        // An empty URL, a URL with no query, or one lacking either p or ts all yield an empty
        // string rather than null.
        if(TextUtils.isEmpty(url)){
            return "";
        }
        Set<String> queryParameterNames = Uri.parse(url).getQueryParameterNames();
        if(queryParameterNames.size()==0){
            return "";
        }
        if(queryParameterNames.contains("p") && queryParameterNames.contains("ts")){
            String p = Uri.parse(url).getQueryParameter("p");
            // The key comes from the MD5 string of ts, joined to itself and passed through
            // StrUtil.getEvenStr; that result is used to decrypt the raw p value.
            String ts = MD5Provider.md5string(Uri.parse(url).getQueryParameter("ts"));
            String newts = ts+ts;
            String esstr = StrUtil.getEvenStr(newts);
            return  Encryption.decrypt(p, esstr);

        }else{
            return "";
        }
    }

    /**
     * 获取请求方式
     */
    public int getMethod() {
        return method;
    }

    /**
     * 获取请求的参数
     *
     * @return Map
     */
    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * 获取请求的地址
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 是否开启写的数据流
     */
    private boolean doOutput;
    private boolean doInput;

    public boolean isDoInput() {
        // The flags start false and are only ever set to true: GET and POST enable input, POST
        // alone enables output, and any other method code leaves both false.
        if(method == METHOD.GET || method == METHOD.POST){
            doInput= true;
        }
        return doInput;
    }
    public boolean isDoOutput() {
        if( METHOD.POST == method){
            doOutput =true;
        }
        return  doOutput;
    }

    /**
     * 获取头部的data
     * @return Header
     */
    public Map<String, String> getHeader() {
        return header;
    }

    /**
     * 获取readtimeout
     * @return readtimeout
     */
    public int getReadtimeout() {
        return readtimeout;
    }

    /**
     * 获取链接超时时间
     * @return timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * 默认数据的编码
     */
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";


    /**
     * 定义注解类
     * http 使用中 支持的请求方式
     */
    public @interface METHOD {
        int DEPRECATED_GET_OR_POST = -1; // 即认为是POST_OR_GET
        /**
         * Declared as an annotation but read here only for its int constants, which getMethod
         * returns and the flag methods compare against.
         */
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }
}
