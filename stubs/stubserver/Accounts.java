// Part of the stand-in server: what it keeps per account for the mine, settings, shop, promotion and
// verification routes, and the payments other routes record.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public final class Accounts {

    /** Share of a referral's payment its promoter earns (0.05%). */
    static final long PROFIT_PER_MILLION = 500;
    /** Fee of a D1 payment kept back before it joins the balance (0.55%). */
    static final long D1_FEE_PER_MILLION = 5500;

    /** A payment taken by an account: cents, pay type ("1" T0, "2" D1 ...), the card and when. */
    public static final class Payment {
        public final int pid;
        public final long cents;
        public final String payType;
        public final String cardNo;
        public final Date time;

        Payment(int pid, long cents, String payType, String cardNo, Date time) {
            this.pid = pid;
            this.cents = cents;
            this.payType = payType;
            this.cardNo = cardNo;
            this.time = time;
        }
    }

    /** Profit a promoter earned from one payment of a referral. */
    public static final class Profit {
        public final int pid;
        public final long cents;
        public final Payment payment;
        public final State.User payer;

        Profit(int pid, long cents, Payment payment, State.User payer) {
            this.pid = pid;
            this.cents = cents;
            this.payment = payment;
            this.payer = payer;
        }
    }

    /** An identity document as the identity check reads it. */
    public static final class Identity {
        public final String name;
        public final String idNo;
        public final String address;

        public Identity(String name, String idNo, String address) {
            this.name = name;
            this.idNo = idNo;
            this.address = address;
        }
    }

    /** One account's data beyond its login. */
    public static final class Account {
        public String payPwdMd5;
        /** The last SMS code sent to the account, and the password types a check has opened for reset. */
        public String code;
        public final List<String> resetAllowed = new ArrayList<>();
        public State.User referrer;
        public final List<Payment> payments = new ArrayList<>();
        public final List<Profit> profits = new ArrayList<>();
        public long profitWithdrawnCents;
        public long balanceWithdrawnCents;
        public Map<String, String> address;
        public final List<Map<String, String>> orders = new ArrayList<>();
        /** The identity the run's check reads, and a review page to show instead of its data. */
        public Identity identity;
        public String reviewUrl;
        public String ocrToken;
        /** Codes Share_getCode sent to prospects' mobiles: mobile -> code. */
        public final Map<String, String> prospectCodes = new java.util.HashMap<>();
    }

    private static final Map<State.User, Account> ACCOUNTS = new WeakHashMap<>();
    private static int nextPid = 1;

    private Accounts() {
    }

    public static synchronized Account of(State.User user) {
        return ACCOUNTS.computeIfAbsent(user, u -> new Account());
    }

    /** Records a payment the user took; its promoter, if any, earns its profit share. */
    public static synchronized Payment recordPayment(State.User user, long cents, String payType, String cardNo) {
        Payment payment = new Payment(nextPid++, cents, payType, cardNo, new Date());
        Account account = of(user);
        account.payments.add(payment);
        if (account.referrer != null) {
            of(account.referrer).profits.add(new Profit(nextPid++, cents * PROFIT_PER_MILLION / 1000000, payment, user));
        }
        return payment;
    }

    static long profitCents(Account account) {
        long sum = 0;
        for (Profit p : account.profits) {
            sum += p.cents;
        }
        return sum;
    }

    /** D1 payments settle into the balance less their fee; T0 payments are paid out at once. */
    static long balanceCents(Account account) {
        long sum = 0;
        for (Payment p : account.payments) {
            if ("2".equals(p.payType)) {
                sum += p.cents - p.cents * D1_FEE_PER_MILLION / 1000000;
            }
        }
        return sum - account.balanceWithdrawnCents;
    }

    static String yuan(long cents) {
        return String.format(Locale.US, "%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    /** "12.5" or "12.50" in yuan as cents; refuses what isn't a positive amount. */
    static long cents(String yuan) {
        try {
            long cents = new java.math.BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
            if (cents <= 0) {
                throw new StubServer.Refusal("请输入正确的金额");
            }
            return cents;
        } catch (NumberFormatException | ArithmeticException e) {
            throw new StubServer.Refusal("请输入正确的金额");
        }
    }

    static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    static String maskMobile(String mobile) {
        return mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    static String maskCard(String cardNo) {
        return cardNo == null || cardNo.length() < 8 ? cardNo : cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
    }

    /** Six digits for an SMS code. */
    static String newCode() {
        return String.format(Locale.US, "%06d", new java.util.Random().nextInt(1000000));
    }
}
