package com.miteria.commons.lang.io.image;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLConnection;
import java.util.Base64;

import org.apache.commons.lang3.StringUtils;

/**
 * An image in Base64 format, which can be easily moved across systems as a String. Consuming
 * entities may interpret the contents accordingly format given and the contents (base64) will be
 * identically readable/writtable by the given format.
 * <p>This class applies the Data URI scheme specification.</p>
 */
public final class Base64Image implements Serializable {

  final String base64String;

  final String imageFormat;

  private Base64Image(String base64, String fileExtension) {
    this.base64String = base64;
    this.imageFormat = fileExtension;
  }

  /**
   * Creates an <code>Image</code> representation accordingly with the base64 format. If the given
   * base64 resource already comes in the format: <code>data:[{@literal <mediatype>}][;base64],
   * {@literal <data>}</code>, the returned image's <code>format</code> will be the same as before.
   *
   * @param base64Data the base64 encoded image.
   * @return the image representation object.
   */
  public static Base64Image fromBase64(String base64Data) throws IllegalStateException {
    // A data URI is split, not decoded. In "data:image/png;base64,AAAA" the format is the text
    // between "data:" and ";base64," ("image/png") and the stored Base64 is everything after it
    // ("AAAA").
    if (base64Data.startsWith("data:")) {
      return new Base64Image(StringUtils.substringAfter(base64Data, ";base64,"),
          StringUtils.substringAfter(StringUtils.substringBefore(base64Data, ";base64,"), "data:"));
    }
    // Plain Base64 is decoded only so fromBytes can guess the format from the bytes and re-encode
    // them. Input that is not valid Base64 fails in the decoder with IllegalArgumentException.
    return fromBytes(Base64.getDecoder().decode(base64Data));
  }

  /**
   * Creates an <code>Image</code> representation using the <code>binaryData</code>. The format is
   * <code>null</code> when it cannot be guessed from the contents.
   *
   * @param binaryData the binary image contents.
   * @return the image representation object.
   * @throws IllegalStateException if the data cannot be read from source while guessing its
   *                               format.
   */
  public static Base64Image fromBytes(byte[] binaryData)
      throws IllegalStateException {
    assert binaryData != null;

    String base64 = Base64.getEncoder().encodeToString(binaryData);
    String contentType;
    try (ByteArrayInputStream in = new ByteArrayInputStream(binaryData)) {
      // ByteArrayInputStream supports mark/reset, which this guess needs. The result is null when
      // the leading bytes match no known signature.
      contentType = URLConnection.guessContentTypeFromStream(in);
    } catch (IOException e) {
      throw new IllegalStateException(
          "Unable to guess the format of the contents, due to a problem while reading the source of the data");
    }
    return new Base64Image(base64, contentType);
  }

  /**
   * Restores the raw binary data from the Base64 one.
   *
   * @return the image encoded raw data.
   */
  public byte[] toRawData() {
    return Base64.getDecoder().decode(base64String);
  }

  /**
   * The Base64 formatted image representation.
   *
   * @return the image encoded raw data.
   */
  public String getBase64String() {
    return base64String;
  }

  /**
   * The image format of the photo, for example: <code>image/png</code>.
   *
   * @return the image format.
   */
  public String getImageFormat() {
    return imageFormat;
  }

  /**
   * Returns a String URI-Data-Scheme representation of this image.
   *
   * @return the URI representation of this image.
   */
  public String asBas64Resource() {
    // A null format is appended as the text "null".
    return "data:" + getImageFormat() + ";base64," + getBase64String();
  }

  @Override
  public String toString() {
    // abbreviate caps the payload at 30 characters, ellipsis included, so long images stay
    // readable in logs.
    return "Image{" +
        "base64='" + StringUtils.abbreviate(base64String, 30) + "\', " +
        "format='" + imageFormat + '\'' +
        '}';
  }
}
