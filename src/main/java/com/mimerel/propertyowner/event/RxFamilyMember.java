/*
 * Built with the default constructor and filled through setters, so any field not set stays null.
 * The room field and the repair-type fields are independent. A reader tells which kind was sent by
 * the message code and by which fields are non-null.
 */
package com.mimerel.propertyowner.event;

import com.mimerel.propertyowner.response.HouseAuthBean;

/**
 * RxBus event carrying a chosen room (roomBean) or a chosen repair type (infoId, infoContent).
 * The message starts at -1, which means nothing was chosen.
 */
public class RxFamilyMember {
    private int message = -1;
    private HouseAuthBean roomBean;
    private String infoId;
    private String infoContent;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public HouseAuthBean getRoomBean() {
        return roomBean;
    }

    public void setRoomBean(HouseAuthBean roomBean) {
        this.roomBean = roomBean;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }
}
