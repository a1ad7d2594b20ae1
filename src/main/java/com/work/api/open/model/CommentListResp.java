/*
 * Response where data is an object holding the list, so comments are read as getData().getList().
 * Either level may be null if the reply lacks it.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenComment;

import java.io.Serializable;
import java.util.List;

public class CommentListResp extends BaseResp {

    private CommentList data;

    public CommentList getData() {
        return data;
    }

    public static class CommentList implements Serializable {

        private List<OpenComment> list;

        public List<OpenComment> getList() {
            return list;
        }
    }
}
