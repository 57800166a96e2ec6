package stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The stand-in SMS sender: writes each code to the stub's log and remembers the last one per phone. */
public final class SmsSender {
    private static final Map<String, String> sent = new ConcurrentHashMap<>();

    private SmsSender() {
    }

    static void send(String phone, String code) {
        sent.put(phone, code);
        System.out.println("[stub] SMS to " + phone + ": 验证码 " + code);
    }

    /** The last code sent to the phone, or null. */
    public static String last(String phone) {
        return sent.get(phone);
    }

    static void clear() {
        sent.clear();
    }
}
