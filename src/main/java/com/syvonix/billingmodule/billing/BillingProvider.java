package com.syvonix.billingmodule.billing;

/**
 * The billing side PremiumMembershipActivity would talk to. Nothing sets or calls it yet, so it
 * has no members.
 */
public interface BillingProvider {
}
