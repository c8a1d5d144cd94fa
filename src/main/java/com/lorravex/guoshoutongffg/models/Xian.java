package com.lorravex.guoshoutongffg.models;

/**
 * 险种：the same businessId/businessName shape as Cell.
 */
public class Xian extends Cell {
}
