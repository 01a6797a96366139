/*
 * Gives the repair tests access to the backend's repair store through backend.area with RepairApi.
 */
package com.mimerel.propertyowner.ui.property;

import com.mimerel.propertyowner.AppTestCase;

import backend.RepairApi;

/**
 * What the repair tests share: the server's repairs.
 */
abstract class RepairTestCase extends AppTestCase {

    protected RepairApi repairs() {
        return backend.area(RepairApi.class);
    }
}
