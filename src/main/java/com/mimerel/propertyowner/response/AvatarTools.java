/*
 * Envelope for the avatar upload answer, with its data bound to the nested AvatarBean.
 */
package com.mimerel.propertyowner.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

//上传头像
public class AvatarTools extends BaseServiceBean<AvatarTools.AvatarBean> {
    /**
     * Parses the avatar upload response; data holds the new avatar's url.
     */
    public static AvatarTools getAvatar(String json){
        return JSON.parseObject(json,new TypeReference<AvatarTools>(){});
    }

    /**
     * Static, so fastjson can create it without an enclosing AvatarTools instance.
     */
    public static class AvatarBean {
        private String url;//头像地址

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
