/*
 * Holds one banner's settings as Gson maps them from JSON: each SerializedName names the JSON key
 * for its field, and Expose keeps that field when Gson is set to require the annotation. All
 * fields use boxed types, so a key missing from the JSON leaves its field null rather than 0 or
 * false, and callers must check before unboxing. isClosed has no annotations, starts false on each
 * new instance and is skipped by a Gson that requires Expose. The getters and setters read and
 * write the fields with no checks.
 */
package fenteza.magil.webloyalty.com.wlsbannerlib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

  public class Banner {
        /**
         * Here and for most fields the JSON key equals the field name, so a field can be renamed
         * without changing the wire format only if its SerializedName stays.
         */
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("url")
        @Expose
        private String url;
        @SerializedName("target")
        @Expose
        private String target;
        /**
         * Null when the JSON omits "timeout"; getTimeout returns the Integer as is, so unboxing it
         * directly would throw NullPointerException.
         */
        @SerializedName("timeout")
        @Expose
        private Integer timeout;
        @SerializedName("active")
        @Expose
        private Boolean active;
        @SerializedName("closeOnClick")
        @Expose
        private Boolean closeOnClick;
        @SerializedName("ok2")
        @Expose
        private Boolean ok2;
        @SerializedName("html")
        @Expose
        private String html;
        @SerializedName("showInContainer")
        @Expose
        private Boolean showInContainer;
        /**
         * Gson reads the JSON key "zIndex"; the accessors are spelled getzIndex and setzIndex,
         * keeping the lowercase first letter of the field.
         */
        @SerializedName("zIndex")
        @Expose
        private Integer zIndex;
        /**
         * The single-letter fields t, b, r, l, w and h all hold strings taken as given from JSON
         * keys of the same letters, with no parsing in this class.
         */
        @SerializedName("t")
        @Expose
        private String t;
        @SerializedName("b")
        @Expose
        private String b;
        @SerializedName("r")
        @Expose
        private String r;
        @SerializedName("l")
        @Expose
        private String l;
        @SerializedName("w")
        @Expose
        private String w;
        @SerializedName("h")
        @Expose
        private String h;

        /*extra fields*/
        private Boolean isClosed = false;
        /*extra fields*/

        public Boolean getActive() {
            return active;
        }
        public String getB() {
            return b;
        }
        public Boolean getCloseOnClick() {
            return closeOnClick;
        }
        public String getH() {
            return h;
        }
        public String getHtml() {
            return html;
        }
        public String getId() {
            return id;
        }
        public Boolean getIsClosed() {
            return isClosed;
        }
        public String getL() {
            return l;
        }
        public Boolean getOk2() {
            return ok2;
        }
        public String getR() {
            return r;
        }
        public Boolean getShowInContainer() {
            return showInContainer;
        }
        public String getT() {
            return t;
        }
        public String getTarget() {
            return target;
        }
        public Integer getTimeout() {
            return timeout;
        }
        public String getUrl() {
            return url;
        }
        public String getW() {
            return w;
        }
        public Integer getzIndex() {
            return zIndex;
        }

        public void setActive(Boolean active) {
            this.active = active;
        }
        public void setB(String b) {
            this.b = b;
        }
        public void setCloseOnClick(Boolean closeOnClick) {
            this.closeOnClick = closeOnClick;
        }
        public void setH(String h) {
            this.h = h;
        }
        public void setHtml(String html) {
            this.html = html;
        }
        public void setId(String id) {
            this.id = id;
        }
        /**
         * Passing null here makes getIsClosed return null, so the false value set at construction
         * no longer holds.
         */
        public void setIsClosed(Boolean isClosed) {
            this.isClosed = isClosed;
        }
        public void setL(String l) {
            this.l = l;
        }
        public void setOk2(Boolean ok2) {
            this.ok2 = ok2;
        }
        public void setR(String r) {
            this.r = r;
        }
        public void setShowInContainer(Boolean showInContainer) {
            this.showInContainer = showInContainer;
        }
        public void setT(String t) {
            this.t = t;
        }
        public void setTarget(String target) {
            this.target = target;
        }
        public void setTimeout(Integer timeout) {
            this.timeout = timeout;
        }
        public void setUrl(String url) {
            this.url = url;
        }
        public void setW(String w) {
            this.w = w;
        }
        public void setzIndex(Integer zIndex) {
            this.zIndex = zIndex;
        }

    }
