/*
 * Response describing a version: an integer version_code, a version string, content text and a
 * url. All are read-only, and each stays null or 0 until filled from the reply.
 */
package com.work.api.open.model;

import java.io.Serializable;

public class CheckVersionResp extends BaseResp {

    private Version data;

    public Version getData() {
        return data;
    }

    public static class Version implements Serializable {

        private int version_code;
        private String version;
        private String content;
        private String url;

        public int getVersion_code() {
            return version_code;
        }

        public String getVersion() {
            return version;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

    }
}
