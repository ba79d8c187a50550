-- Rows that the server's sync would bring (the sync is not part of this project).
-- Two sectors; the first one not finished is the open one.
INSERT INTO AtPPUF (X5YghH, LMbYvR, Ece6cw) VALUES (101, '12', 'Центр, чётная сторона');
INSERT INTO AtPPUF (X5YghH, LMbYvR) VALUES (102, '13');
INSERT INTO QU6XE8 (NNCJ8d, EuYmLM) VALUES ('Вести', 1);
-- Addresses of sector 12: street, house, halls, apartments, manager comment.
INSERT INTO vRpTMc (JgvVka, ds5e4X, XQfjuG, nAzuKw, rHLe6p, bwDH6e) VALUES (101, 'Ленина', '1', 2, 40, 'Код 12К');
INSERT INTO vRpTMc (JgvVka, ds5e4X, XQfjuG, nAzuKw, rHLe6p) VALUES (101, 'Мира', '2', 1, 12);
INSERT INTO vRpTMc (JgvVka, ds5e4X, XQfjuG, nAzuKw, rHLe6p) VALUES (101, 'Садовая', '5', 3, 60);
INSERT INTO vRpTMc (JgvVka, ds5e4X, XQfjuG, nAzuKw, rHLe6p) VALUES (102, 'Лесная', '7', 1, 8);
-- Мира, 2 already has its delivery of 'Вести', and one photo.
INSERT INTO PtHqsg (JpGgky, B7vVrV, NWd75W, qhSBWX, w8qTyX, HFLwMd) VALUES (2, 1, 10, 2, 0, 0);
INSERT INTO BtkkRk (bAzbwM, rUg3Fb) VALUES (2, 'door.jpg');
