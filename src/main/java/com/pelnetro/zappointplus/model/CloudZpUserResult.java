/*
 * Empty model type with no fields or behaviour of its own.
 */
package com.pelnetro.zappointplus.model;

public class CloudZpUserResult {
}
