/*
 * Declares an empty class with no fields or methods, only the implicit default constructor.
 */
package com.mimerel.propertyowner.response;

public class ResponseMessage {

}
