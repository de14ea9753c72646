package com.talteza.chebao.customer.model;

/**
 * A voucher applied to an order; no field is read yet.
 */
public class VouchersInfo {
}
