/*
 * Empty serializable type declaring no fields or methods.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

public class ShouReq implements Serializable 
{
}
