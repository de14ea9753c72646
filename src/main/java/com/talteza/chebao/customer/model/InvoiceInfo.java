package com.talteza.chebao.customer.model;

/**
 * Invoice details of an order confirmation; no field is read yet.
 */
public class InvoiceInfo {
}
