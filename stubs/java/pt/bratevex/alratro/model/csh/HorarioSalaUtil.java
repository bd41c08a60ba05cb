/*
 * Stand-in for the data model's room display keys: the text "codeSala" or "codeSala;stop time"
 * (yyyyMMddHHmm) ciphered with AES-GCM under a key derived from the setting horarioSala.chave,
 * written as URL-safe Base64 (IV followed by the cipher text).
 */
package pt.bratevex.alratro.model.csh;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.ConfigurationManager;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public final class HorarioSalaUtil {

    private static final String STOP_TIME_FORMAT = "yyyyMMddHHmm";

    private static final int IV_LENGTH = 12;

    private HorarioSalaUtil() {
    }

    public static String generateRequestKey(Long codeSala) throws CryptoException {
        return generateRequestKey(codeSala, null);
    }

    /** A key whose display stops its clock at the given moment. */
    public static String generateRequestKey(Long codeSala, Date stopTime) throws CryptoException {
        String text = codeSala.toString();
        if (stopTime != null) {
            text += ";" + new SimpleDateFormat(STOP_TIME_FORMAT).format(stopTime);
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(), new GCMParameterSpec(128, iv));
            byte[] cipherText = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] result = Arrays.copyOf(iv, IV_LENGTH + cipherText.length);
            System.arraycopy(cipherText, 0, result, IV_LENGTH, cipherText.length);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(result);
        } catch (GeneralSecurityException e) {
            throw new CryptoException("Could not cipher the room key", e);
        }
    }

    /** Decodes a key; one that is missing, altered or not ciphered with this key is invalid. */
    public static HorarioSalaRequest validateRequestKey(String key, IDIFContext context) throws CryptoException {
        if (key == null || key.trim().isEmpty()) {
            return new HorarioSalaRequest(false, null, null);
        }
        String text;
        try {
            byte[] data = Base64.getUrlDecoder().decode(key.trim());
            if (data.length <= IV_LENGTH) {
                return new HorarioSalaRequest(false, null, null);
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey(), new GCMParameterSpec(128, data, 0, IV_LENGTH));
            text = new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return new HorarioSalaRequest(false, null, null);
        } catch (javax.crypto.AEADBadTagException e) {
            return new HorarioSalaRequest(false, null, null);
        } catch (GeneralSecurityException e) {
            throw new CryptoException("Could not decipher the room key", e);
        }
        String[] parts = text.split(";");
        try {
            Date stopTime = parts.length > 1 ? new SimpleDateFormat(STOP_TIME_FORMAT).parse(parts[1]) : null;
            return new HorarioSalaRequest(true, Long.valueOf(parts[0]), stopTime);
        } catch (NumberFormatException e) {
            return new HorarioSalaRequest(false, null, null);
        } catch (ParseException e) {
            return new HorarioSalaRequest(false, null, null);
        }
    }

    /** 128-bit AES key: the first 16 bytes of the SHA-256 of the setting horarioSala.chave. */
    private static SecretKeySpec secretKey() throws CryptoException {
        try {
            String secret = ConfigurationManager.getString("horarioSala.chave");
            if (secret == null || secret.isEmpty()) {
                throw new CryptoException("The setting horarioSala.chave is not set");
            }
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
            return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        } catch (ConfigurationException e) {
            throw new CryptoException(e);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }
}
